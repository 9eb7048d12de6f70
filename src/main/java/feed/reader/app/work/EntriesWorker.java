/*
 * A background job that GETs the entries JSON from the address in remote config, maps each feed
 * item onto an Entry and inserts the whole list with one insertAll call. enqueue schedules it as
 * the unique work "entries_refresh" with REPLACE, so a new request replaces a pending or running
 * one. get is a blocking JSON fetch that VideoWorker also uses. An exception from the network, the
 * parsing or the database ends the run with Result.failure.
 */
package feed.reader.app.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import entities.Entry;
import feed.reader.app.MyApplication;
import remoteconfig.RemoteConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the entries feed (remote config "entries_feed_url") and stores its entries.
 */
public class EntriesWorker extends Worker {
    public static final String TAG = "tag_entries_refresh_work";

    public EntriesWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context) {
        WorkManager.getInstance(context).enqueueUniqueWork("entries_refresh", ExistingWorkPolicy.REPLACE,
                new OneTimeWorkRequest.Builder(EntriesWorker.class).addTag(TAG).build());
    }

    /** GETs url and parses the JSON answer. */
    static <T> T get(String url, Class<T> type) throws IOException {
        // Only the response body is read; an HTTP error status makes getInputStream throw
        // IOException, which doWork turns into failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            // Gson maps JSON names onto field names, which is why Feed and FeedEntry use the
            // feed's snake_case names.
            return new Gson().fromJson(reader, type);
        } finally {
            connection.disconnect();
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // A response without an "entries" array leaves feed.entries null; the loop then throws
            // and the run fails.
            Feed feed = get(RemoteConfig.getInstance().getString("entries_feed_url"), Feed.class);
            List<Entry> entries = new ArrayList<>();
            // The feed is newest first; storing it oldest first keeps the highest id the newest.
            for (int i = feed.entries.size() - 1; i >= 0; i--) {
                // Example: a feed [A newest, B, C] is added to the list as C, B, A.
                FeedEntry item = feed.entries.get(i);
                Entry entry = new Entry();
                entry.postId = item.post_id;
                entry.catId = item.cat_id;
                entry.title = item.title;
                entry.url = item.link;
                entry.thumbUrl = item.thumbnail;
                entry.content = item.content;
                entry.feedTitle = item.feed_title;
                entry.type = item.type;
                entry.streamData = item.stream_data;
                entries.add(entry);
            }
            ((MyApplication) getApplicationContext()).getAppComponent().database.entryDao().insertAll(entries);
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }

    static final class Feed {
        List<FeedEntry> entries;
    }

    static final class FeedEntry {
        String post_id, title, link, thumbnail, content, feed_title, stream_data; // stream_data: JSON text
        int cat_id, type;
    }
}
