/*
 * Robolectric tests of the data side: base url decryption and replacement in EntryDetailFragment,
 * url-list matching, YouTube id extraction, the entry DAO's related and fallback queries, and
 * VideoWorker paging against a local content server. Remote config values are written into the
 * "remote_config" preferences file before the code under test runs. Database and worker calls run
 * on the disk executor and are awaited for at most ten seconds.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import contentstub.ContentServer;
import entities.Entry;
import entrydetail.EntryDetailFragment;
import feed.reader.app.MyApplication;
import feed.reader.app.db.EntryDao;
import feed.reader.app.db.VideoDao;
import feed.reader.app.work.VideoWorker;
import utils.AppUtils;
import utils.PrefUtils;
import youtube.YouTubeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * One background thread, shared by the DAO calls and the worker's executor.
     */
    private final ExecutorService disk = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        disk.shutdown();
    }

    private void config(String key, String value) {
        // commit writes synchronously, so the value is stored before the code under test reads it.
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    // Room refuses the main thread, which is the test's thread here.
    private <T> T onDisk(Callable<T> task) throws Exception {
        // The wait is capped at 10 seconds, so a hung call fails with TimeoutException instead of
        // blocking the run.
        return disk.submit(task).get(10, TimeUnit.SECONDS);
    }

    private static String baseUrl(String base) {
        EntryDetailFragment fragment = new EntryDetailFragment();
        // Only the baseUrl field of the stream JSON is set; getBaseUrl reads it from there.
        fragment.streamDataJson = "{\"baseUrl\":\"" + base + "\"}";
        return EntryDetailFragment.getBaseUrl(fragment);
    }

    @Test
    public void baseUrlIsPlainOrDecrypted() throws Exception {
        String url = "http://a.example/v.m3u8?id=1&k=2";
        // Without app_crypto_json, the url comes back as given, query included.
        assertEquals(url, baseUrl(url));
        config("app_crypto_json", "{\"secKey\":\"0123456789abcdef\",\"algorithm\":\"AES\"}");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(), "AES"));
        // The url is URL-encoded, AES-encrypted and then Base64-encoded without line breaks, so
        // getBaseUrl has to undo all three steps to return the original.
        byte[] encrypted = cipher.doFinal(URLEncoder.encode(url, "UTF-8").getBytes());
        assertEquals(url, baseUrl(Base64.encodeToString(encrypted, Base64.NO_WRAP)));
    }

    @Test
    public void failedDecryptionGivesEmptyUrl() {
        config("app_crypto_json", "{\"secKey\":\"0123456789abcdef\",\"algorithm\":\"AES\"}");
        // A value that does not decrypt with the key gives "" rather than the input.
        assertEquals("", baseUrl("bm90IGVuY3J5cHRlZA=="));
    }

    @Test
    public void replacementsApplyInOrder() {
        config("replace_urls_json", "{\"replaceUrls\":[{\"target\":\"a.example\",\"replacement\":\"b.example\"},"
                + "{\"target\":\"b.example/v\",\"replacement\":\"c.example/w\"}]}");
        assertEquals("http://c.example/w.m3u8", baseUrl("http://a.example/v.m3u8"));
    }

    @Test
    public void matchesUrlList() {
        String list = "{\"items\":[\"example.com/files/\",\".pdf\"]}";
        assertTrue(AppUtils.matchesUrlList("https://example.com/files/a.zip", list));
        assertTrue(AppUtils.matchesUrlList("https://x.org/doc.pdf", list));
        assertFalse(AppUtils.matchesUrlList("https://example.com/news", list));
        // Empty or non-JSON lists match nothing.
        assertFalse(AppUtils.matchesUrlList("https://example.com/files/", ""));
        assertFalse(AppUtils.matchesUrlList("https://example.com/files/", "not json"));
    }

    @Test
    public void videoIdOfYouTubeLinks() {
        assertEquals("abcdefghijk", YouTubeUtils.getVideoId("https://youtu.be/abcdefghijk?t=3"));
        // The v= parameter still matches after other query parameters.
        assertEquals("abcdefghij_", YouTubeUtils.getVideoId("https://www.youtube.com/watch?feature=x&v=abcdefghij_"));
        assertEquals("abcdefghi-k", YouTubeUtils.getVideoId("https://www.youtube.com/embed/abcdefghi-k"));
        assertEquals("ABCDEFGHIJK", YouTubeUtils.getVideoId("https://youtube.com/shorts/ABCDEFGHIJK"));
        // The -nocookie host is accepted, and live_stream passes because it is 11 word characters.
        assertEquals("live_stream", YouTubeUtils.getVideoId("https://www.youtube-nocookie.com/embed/live_stream?channel=UC1"));
        // Only YouTube hosts match, even when the url has a v= parameter.
        assertEquals("", YouTubeUtils.getVideoId("https://example.com/watch?v=abcdefghijk"));
    }

    private static Entry entry(String url, int catId) {
        Entry entry = new Entry();
        entry.url = url;
        entry.catId = catId;
        return entry;
    }

    private static List<String> urls(List<Entry> entries) {
        List<String> urls = new ArrayList<>();
        for (Entry entry : entries) urls.add(entry.url);
        return urls;
    }

    // RelatedEntriesLoader falls back when fewer than two are related: u3 has none, u1 has two.
    @Test
    public void relatedAndFallbackEntries() throws Exception {
        EntryDao dao = app.getAppComponent().database.entryDao();
        onDisk(() -> {
            dao.insertAll(Arrays.asList(entry("u1", 1), entry("u2", 1), entry("u3", 2), entry("u4", 1)));
            return null;
        });
        // u1 relates to u4 and u2, but not to itself or to u3 in category 2; u3 has no related
        // entries, and its fallback lists u4, u2 and u1.
        assertEquals(Arrays.asList("u4", "u2"), urls(onDisk(() -> dao.getRelatedEntries("u1"))));
        assertTrue(onDisk(() -> dao.getRelatedEntries("u3")).isEmpty());
        assertEquals(Arrays.asList("u4", "u2", "u1"), urls(onDisk(() -> dao.getFallbackEntries("u3"))));
    }

    private ListenableWorker.Result runVideoWork(boolean loadMore) throws Exception {
        Data input = new Data.Builder().putInt("kind_id", 1).putString("unique_id", "UC_channel_news")
                .putBoolean("is_channel", true).putBoolean("load_more", loadMore).build();
        // TestWorkerBuilder builds the worker with disk as its background executor.
        VideoWorker worker = TestWorkerBuilder.from(app, VideoWorker.class, disk).setInputData(input).build();
        // doWork is called directly on the disk thread, so the worker's DAO writes stay off the
        // test's thread.
        return onDisk(worker::doWork);
    }

    @Test
    public void videoWorkStoresPageOneThenPageTwo() throws Exception {
        // Port 0 lets the server pick a free port, and the API base url on the next line points at
        // it.
        ContentServer server = ContentServer.start(0, new File("stubs/contentstub/content-data.json"));
        try {
            config("youtube_api_base_url", server.baseUrl() + "youtube/v3/");
            VideoDao dao = app.getAppComponent().database.videoDao();
            // The first run (load_more false) stores page one, 20 videos of kind 1, and saves a
            // non-empty next-page token.
            assertEquals(ListenableWorker.Result.success(), runVideoWork(false));
            assertEquals(20, (int) onDisk(() -> dao.countKind(1)));
            assertFalse(PrefUtils.getKindPref(app, 1).isEmpty());
            assertEquals(ListenableWorker.Result.success(), runVideoWork(true));
            // The load-more run adds page two's 5 videos (20 + 5 = 25) and saves "", meaning there
            // is no further page.
            assertEquals(25, (int) onDisk(() -> dao.countKind(1)));
            assertEquals("", PrefUtils.getKindPref(app, 1));
            runVideoWork(true); // no saved token: no further page
            assertEquals(25, (int) onDisk(() -> dao.countKind(1)));
        } finally {
            server.stop();
        }
    }
}
