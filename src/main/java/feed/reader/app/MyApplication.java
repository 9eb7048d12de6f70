/*
 * Sets up process-wide state when the app starts. It initialises RemoteConfig, then builds the one
 * AppComponent that the rest of the app reads through getAppComponent. As a WorkManager
 * Configuration.Provider it supplies the settings WorkManager uses when it starts.
 */
package feed.reader.app;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.work.Configuration;

import components.AppComponent;
import feed.reader.app.db.AppDatabase;
import remoteconfig.RemoteConfig;

import java.util.concurrent.Executors;

/**
 * Builds the app's component once; as a Configuration.Provider it lets WorkManager start on demand.
 */
public class MyApplication extends Application implements Configuration.Provider {
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfig.init(this);
        // The Room database "app.db" and one single-thread executor are created once per process.
        // Disk work handed to that executor runs one task at a time, in the order it was
        // submitted.
        appComponent = new AppComponent(Room.databaseBuilder(this, AppDatabase.class, "app.db").build(),
                Executors.newSingleThreadExecutor());
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Default WorkManager settings; nothing is customised.
        return new Configuration.Builder().build();
    }
}
