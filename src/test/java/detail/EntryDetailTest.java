/*
 * Drives the entry detail screen under Robolectric against the app's Room database. open() seeds
 * two entries off the main thread, starts EntryDetailsActivity with an entry bundle and waits
 * until the fragment has loaded the first entry. Each test then acts through the menu, the web
 * view client or preferences, and checks the rendered HTML, the database or the intents queued on
 * the application shadow. The helpers follow one pattern: db() for Room work, until() to pump the
 * main looper until a condition holds, and started() to take the next queued intent.
 */
package detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupMenu;

import androidx.preference.PreferenceManager;

import com.app.allzimbabwenews.R;

import dialogs.ReportDialogFragment;
import entities.Entry;
import entrydetail.EntryDetailFragment;
import feed.reader.app.MyApplication;
import feed.reader.app.db.EntryDao;
import feed.reader.app.ui.activities.DeepLinkActivity;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.MyWebViewActivity;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;
import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryDetailTest {
    static final String A = "http://news.example.com/a", B = "http://news.example.com/b";
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    final EntryDao dao = ((MyApplication) app).getAppComponent().database.entryDao();
    EntryDetailsActivity activity;
    EntryDetailFragment fragment;

    /**
     * Builds an unsaved entry whose body is derived from its title, e.g. "Bus routes" gives
     * content "<p>Body of Bus routes</p>", which the first test then searches for in the rendered
     * page.
     */
    static Entry entry(String url, String title, String streamData) {
        Entry e = new Entry();
        e.url = url;
        e.title = title;
        e.content = "<p>Body of " + title + "</p>";
        e.feedTitle = "City Desk";
        e.streamData = streamData;
        return e;
    }

    <T> T db(Callable<T> c) throws Exception {
        // Runs the call on a new single-thread executor and blocks on get(), which keeps Room work
        // off the main thread; an exception inside comes back wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(c).get();
    }

    // Seeds two entries and opens the first as the entry list does.
    void open() throws Exception {
        Entry a = db(() -> {
            dao.insertAll(Arrays.asList(entry(A, "Bus routes", "{\"unOverrideUrls\":[\"news.example.com/b\"]}"), entry(B, "Cup final", null)));
            return dao.getEntryByLink(A);
        });
        Bundle b = new Bundle();
        b.putInt("entry_id", a.id);
        b.putString("b_url", a.url);
        // Passes the entry id and URL inside the "i_bundle" bundle plus a false single-layout
        // flag; setup() drives the activity through create, start and resume.
        activity = Robolectric.buildActivity(EntryDetailsActivity.class, new Intent(app, EntryDetailsActivity.class)
                .putExtra("i_bundle", b).putExtra("is_single_layout", false)).setup().get();
        // The detail fragment is the only fragment at this point, so index 0 finds it; the report
        // dialog opened later sits at index 1.
        fragment = (EntryDetailFragment) activity.getSupportFragmentManager().getFragments().get(0);
        until(() -> "Bus routes".equals(fragment.entryTitle));
    }

    static void until(Callable<Boolean> c) throws Exception {
        // Up to 100 rounds, each running the due main-looper tasks and then sleeping 50 ms so
        // background threads can post results, about five seconds before the final assertTrue
        // fails.
        for (int i = 0; i < 100 && !c.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(c.call());
    }

    String page() {
        return shadowOf(fragment.webView).getLastLoadDataWithBaseURL().data;
    }

    Intent started() {
        // Takes the next start intent off the queue, so consecutive calls walk the queue in order
        // and return null once it is empty.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void entryShowsWithThemeCssAndFontSize() throws Exception {
        open();
        // The colour in the CSS must be '#' plus six uppercase hex digits, e.g. "#FAFAFA" passes
        // while "#fafafa" or "#FFF" would not.
        assertTrue(page().contains("body {background:" + fragment.bgHexColor));
        assertTrue(fragment.bgHexColor.matches("#[0-9A-F]{6}"));
        assertTrue(page().contains("<h1>Bus routes</h1></div><div class=\"subheader_x\"><span id=\"feedTitle\">City Desk"));
        assertTrue(page().contains("<p>Body of Bus routes</p>") && page().contains("body{font-size:18px;}"));
        // The banner slot is on screen: its banner loads without a scroll.
        until(() -> ((ViewGroup) fragment.requireView().findViewById(R.id.bannerLayoutRectangle)).getChildCount() == 1);
        // commit() writes synchronously; the setting "4" is expected to re-render the page at
        // 24px, up from the default 18px.
        prefs.edit().putString("entry_detail_font_size", "4").commit();
        until(() -> page().contains("body{font-size:24px;}"));
        prefs.edit().putString("entry_detail_font_size", "big").commit();
        // A non-numeric size is expected to raise NumberFormatException from a main-looper task
        // while until idles; the always-false condition keeps it idling, so that throw, and not
        // the final AssertionError, ends the call.
        assertThrows(NumberFormatException.class, () -> until(() -> false));
    }

    @Test
    public void menuTogglesBookmarkAndSharesThroughReportDialog() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.menu_toggle_bookmark);
        until(() -> fragment.bookmarkState == 1);
        assertEquals(1, (int) db(() -> dao.getEntryByLink(A).bookmarked));
        // A PopupMenu serves only as a source of an empty Menu; feature id 0 is the options panel,
        // and the title is read after prepare, where it must reflect the new bookmark state.
        Menu menu = new PopupMenu(activity, fragment.webView).getMenu();
        activity.onCreatePanelMenu(0, menu);
        activity.onPreparePanel(0, null, menu);
        assertEquals("Remove bookmark", menu.findItem(R.id.menu_toggle_bookmark).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.menu_share);
        shadowOf(Looper.getMainLooper()).idle();
        ReportDialogFragment dialog = (ReportDialogFragment) activity.getSupportFragmentManager().getFragments().get(1);
        dialog.requireView().findViewById(R.id.share_button).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Bus routes\n" + A + "\nfeedreader://open?url=http%3A%2F%2Fnews.example.com%2Fa", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openLinkWaitsForInterstitialThenOpensBrowserOrOutside() throws Exception {
        open();
        // With the interstitial loaded, the browser action parks the URL in pendingUrl and only
        // starts the in-app browser once the field is cleared.
        until(() -> activity.adMobInterstitial != null);
        shadowOf(activity).clickMenuItem(R.id.menu_open_in_browser);
        assertEquals(A, fragment.pendingUrl);
        until(() -> fragment.pendingUrl == null);
        Intent i = started();
        assertEquals(MyWebViewActivity.class.getName(), i.getComponent().getClassName());
        Bundle b = i.getBundleExtra("i_bundle");
        assertEquals(A, b.getString("b_url"));
        assertEquals(fragment.entryId, b.getInt("entry_id"));
        assertTrue(b.getBoolean("is_interstitial_loaded"));
        // Once remote config lists ".pdf" under the downloadable URLs, a matching link is expected
        // to leave the app as ACTION_VIEW instead.
        app.getSharedPreferences("remote_config", 0).edit().putString("webview_downloadable_urls_json", "{\"items\":[\".pdf\"]}").commit();
        fragment.openLink("https://x.example.com/f.pdf");
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void relatedEntriesFallBackToNewestWhenFewerThanTwo() throws Exception {
        open();
        Entry c = entry("http://news.example.com/c", "Budget", null);
        c.catId = 5;
        EntryDetailFragment.RelatedEntriesLoader loader = new EntryDetailFragment.RelatedEntriesLoader(fragment);
        // A has one related entry (B): the newest others come instead
        assertEquals(Arrays.asList(c.url, B), urls(db(() -> { dao.insertAll(Arrays.asList(c)); return loader.loadRelated(); })));
        Entry d = entry("http://news.example.com/d", "Bus stops", null);
        assertEquals(Arrays.asList(d.url, B), urls(db(() -> { dao.insertAll(Arrays.asList(d)); return loader.loadRelated(); })));
    }

    static java.util.List<String> urls(java.util.List<Entry> entries) {
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (Entry e : entries) urls.add(e.url);
        return urls;
    }

    WebResourceRequest req(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void linksRouteToPlayerDeepLinkOrStoredEntry() throws Exception {
        open();
        WebView w = fragment.webView;
        assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, req("https://youtu.be/abcdefghijk")));
        assertEquals(YoutubePlayerFsActivity.class.getName(), started().getComponent().getClassName());
        // The app link is expected to turn into an ACTION_VIEW intent; DeepLinkActivity starts its
        // target only after some looper work, hence the peek-and-wait, which leaves the intent
        // queued for started().
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, req("feedreader://open?url=" + Uri.encode(B)));
        Intent deep = started();
        assertEquals(Intent.ACTION_VIEW, deep.getAction());
        Robolectric.buildActivity(DeepLinkActivity.class, deep).setup();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent detail = started();
        assertEquals(EntryDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The defaults are the opposite of the expected values, so a missing extra fails: single
        // layout must be true and go-home false.
        assertTrue(detail.getBooleanExtra("is_single_layout", false) && !detail.getBooleanExtra("is_go_home", true));
        // The same link from outside the app: back goes home.
        Robolectric.buildActivity(DeepLinkActivity.class, deep).setup();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Robolectric.buildActivity(EntryDetailActivity.class, started()).setup().get().onBackPressed();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        // A mail link keeps its recipient and fields.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, req("mailto:desk@example.com?subject=Bus"));
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:desk@example.com?subject=Bus", mail.getDataString());
        // A plain link to B, which is stored, is expected to load that entry into this same
        // fragment.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, req(B));
        until(() -> "Cup final".equals(fragment.entryTitle));
    }
}
