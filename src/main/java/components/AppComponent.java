package components;

import feed.reader.app.db.AppDatabase;

import java.util.concurrent.Executor;

/**
 * The app's shared objects, built once by MyApplication. Query the database on diskIO, never on
 * the main thread.
 */
public final class AppComponent {
    public final AppDatabase database;
    public final Executor diskIO;

    public AppComponent(AppDatabase database, Executor diskIO) {
        this.database = database;
        this.diskIO = diskIO;
    }
}
