/*
 * Tests VideoListFragment inside MainActivity: paging at the end of the list, pull-to-refresh,
 * taps held back by an interstitial, ad rows chosen by remote config, and scrolling to the top on
 * a toolbar event. Each test gets a fresh WorkManager on a single-thread executor, a cleared
 * view-model factory, a ContentServer for the video API and a launched MainActivity. show() swaps
 * in a fragment with module arguments, await() pumps the main looper until a state is reached, and
 * row() scrolls a position into view so it can be clicked or inspected.
 */
package video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.app.allzimbabwenews.R;

import adwrapper.NativeAdAdapterWrapper;
import app.videolist.VideoListFragment;
import banneradwrapper.BannerAdAdapterWrapper;
import contentstub.ContentServer;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    ContentServer server;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Room refuses the main thread; the view model factory keeps the first test's application.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        server = ContentServer.start(0, new File("stubs/contentstub/content-data.json"));
        // Remote config must point at the server before MainActivity is built.
        remote("youtube_api_base_url", server.baseUrl() + "youtube/v3/");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void remote(String... pairs) {
        // Takes key/value pairs in order and commits each one, e.g. remote("a", "1", "b", "2")
        // writes a=1 and then b=2; an odd count fails with ArrayIndexOutOfBoundsException at the
        // last key.
        for (int i = 0; i < pairs.length; i += 2) ctx.getSharedPreferences("remote_config", 0).edit().putString(pairs[i], pairs[i + 1]).commit();
    }

    // An app event, once the shown list registered its listener (250 ms after onResume).
    void event(String key) {
        idle(300);
        // A fresh nanoTime on every call keeps the stored value changing, so the change is
        // reported even for a key written before.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(key, System.nanoTime()).commit();
    }

    // The module as ContentFragment opens it.
    VideoListFragment show(int kind, String uniqueId, int isChannel) {
        idle(300); // its listener registers on a post that must not outlive it
        VideoListFragment f = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("kind_id", kind);
        args.putString("unique_id", uniqueId);
        args.putInt("is_channel", isChannel);
        f.setArguments(args);
        // commitNow attaches the fragment and creates its view before returning, so callers can
        // read its adapter at once.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, f).commitNow();
        return f;
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 50 ms looper time plus a 20 ms real sleep for background loads,
        // about five seconds of looper time in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    RecyclerView.ViewHolder row(RecyclerView list, int position) throws InterruptedException {
        // scrollToPosition only requests the scroll; the holder exists after a layout pass, hence
        // the wait.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pagesAtEndOrWarnsOffline() throws Exception {
        VideoListFragment f = show(5, "UC_channel_news", 1);
        // The first page holds 20 videos; scrolling toward position 21, past the last row, loads
        // the next page and brings the count to 25.
        await(() -> f.getAdapter().getItemCount() == 20);
        RecyclerView list = f.getRecyclerView();
        list.smoothScrollToPosition(21);
        await(() -> f.getAdapter().getItemCount() == 25);

        // With no active network, the next end-of-list load shows the no-connection toast instead
        // of fetching.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> ctx.getString(R.string.error_msg_not_network_connection).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullToRefreshRefetches() throws Exception {
        VideoListFragment f = show(6, "PL_playlist_top", 0);
        await(() -> f.getAdapter().getItemCount() == 20);
        // An extra page brings the count to 22; refresh must drop back to the first 20 and stop
        // the spinner.
        f.getViewModel().loadMore(6, "PL_playlist_top", false);
        await(() -> f.getAdapter().getItemCount() == 22);
        f.onRefresh();
        await(() -> f.getAdapter().getItemCount() == 20 && !f.getSwipeRefresh().isRefreshing());
    }

    @Test
    public void tapOrAdClosedOpensPlayer() throws Exception {
        VideoListFragment f = show(7, "UC_channel_news", 1);
        // The list's adapter is the ad wrapper, so its 22 rows include ads, while getAdapter()
        // counts videos only.
        await(() -> f.getRecyclerView().getAdapter().getItemCount() == 22);
        // Row 2 is an ad: row 3 is the third video, held back while the interstitial shows.
        await(activity::isInterstitialLoaded);
        row(f.getRecyclerView(), 3).itemView.performClick();
        assertEquals("vidNews0003", f.getPendingBundle().getString("videoId"));
        // Nothing starts while the ad shows; the held bundle is released only once the ad flow
        // ends.
        assertNull(shadowOf(activity).getNextStartedActivity());
        await(() -> f.getPendingBundle() == null);
        Bundle b = shadowOf(activity).getNextStartedActivity().getBundleExtra("i_bundle");
        assertEquals("https://youtu.be/vidNews0003", b.getString("b_url"));
        // With no interstitial, the tap opens the player straight away; row 0 yields a live-stream
        // embed for the channel, and its URL lands in the "history" preferences.
        activity.adMobInterstitial = null;
        row(f.getRecyclerView(), 0).itemView.performClick();
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity call
        // below.
        b = shadowOf(activity).peekNextStartedActivity().getBundleExtra("i_bundle");
        assertEquals(YoutubePlayerFsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String url = b.getString("b_url");
        assertTrue(url.startsWith("https://www.youtube-nocookie.com/embed/live_stream?channel=UC_channel_news&"));
        assertTrue(ctx.getSharedPreferences("history", 0).contains(url));
    }

    @Test
    public void adRowsByRemoteType() throws Exception {
        // The first index 0, spacing -1 and limit 0 are expected to be replaced by fallback
        // values.
        remote("first_ad_index_module_list", "0", "num_of_data_between_ads_module_list", "-1", "ads_limit_module_list", "0");
        VideoListFragment f = show(8, "UC_channel_news", 1);
        await(() -> f.getAdapter().getItemCount() == 20);
        f.getViewModel().loadMore(8, "UC_channel_news", true);
        // Fallbacks 2/10/3: ads at rows 2, 13 and 24.
        await(() -> f.getRecyclerView().getAdapter().getItemCount() == 28);
        assertTrue(f.getRecyclerView().getAdapter() instanceof BannerAdAdapterWrapper);
        assertTrue(row(f.getRecyclerView(), 13).itemView instanceof android.widget.FrameLayout);
        // Positions map back to video indexes by subtracting the ads above them: row 3 has one
        // (row 2), which gives 2; row 14 has two (rows 2 and 13), which gives 12.
        assertEquals(2, f.toAdjustedPosition(3));
        assertEquals(12, f.toAdjustedPosition(14));

        remote("default_admob_ad_type_module_list", "native");
        VideoListFragment n = show(8, "UC_channel_news", 1);
        await(() -> n.getRecyclerView().getAdapter().getItemCount() == 28);
        // The native type switches the wrapper; row 11 has one ad above it, so it maps to video
        // 10.
        assertTrue(n.getRecyclerView().getAdapter() instanceof NativeAdAdapterWrapper);
        assertEquals("Sponsored", ((TextView) row(n.getRecyclerView(), 2).itemView.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(10, n.toAdjustedPosition(11));

        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("is_ad_free", true).commit();
        VideoListFragment plain = show(8, "UC_channel_news", 1);
        await(() -> plain.getRecyclerView().getAdapter().getItemCount() == 25);
        // When ad-free, the list holds the video adapter itself, unwrapped, with 25 rows.
        assertTrue(plain.getAdapter() == plain.getRecyclerView().getAdapter());
    }

    @Test
    public void toolbarScrollsUpAndTermsShow() throws Exception {
        VideoListFragment f = show(9, "UC_channel_news", 1);
        await(() -> f.getAdapter().getItemCount() == 20);
        RecyclerView list = f.getRecyclerView();
        // Scrolling to the last row unbinds position 0, which the toolbar event must then bring
        // back into view.
        row(list, list.getAdapter().getItemCount() - 1);
        event("pref_toolbar_clicked");
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        // MenuBuilder supplies a Menu for the activity's options-menu callbacks; the terms item
        // must be visible while a video list is shown.
        Menu menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertTrue(menu.findItem(R.id.menu_youtube_terms).isVisible());
    }
}
