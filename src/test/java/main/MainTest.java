/*
 * Exercises MainActivity's entry lists, search, ads, video modules, settings link and side sheet
 * under Robolectric, with entries served by a ContentServer that is started before each test and
 * stopped after it. The "remote_config" preferences point the feed at that server and hold the
 * module list. launch() stores the ad-free flag, builds the activity and waits for the home list
 * to reach 12 rows. Tests then act through menus, row taps and preference writes, and check the
 * shown fragment, the views or the queued start intents.
 */
package main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.app.allzimbabwenews.R;
import com.google.android.material.sidesheet.SideSheetBehavior;

import app.sidesheet.SideSheetOffsetCalculator;
import app.sidesheet.ViewActionAdapter;
import app.videolist.VideoListFragment;
import content.ContentFragment;
import contentstub.ContentServer;
import entrydetail.BaseEntryListFragment;
import entrydetail.EntryListFragment;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.SettingsActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * "%s" and "%1$s" both take the first argument, so String.format(MODULE, 7) yields kind_id 7
     * and title "M7"; every module is a channel sharing one unique id.
     */
    static final String MODULE = "{\"kind_id\":%s,\"title\":\"M%1$s\",\"unique_id\":\"u\",\"is_channel\":1}";
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    ContentServer server;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Background executors: Room refuses the main thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS);
        server = ContentServer.start(0, new File("stubs/contentstub/content-data.json"));
        // Each test starts with a single kind-7 module unless it rewrites the list.
        modules(String.format(MODULE, 7));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The caller passes comma-separated module objects, which are wrapped in a "modules" array
     * next to the feed address.
     */
    void modules(String list) {
        app.getSharedPreferences("remote_config", 0).edit().putString("entries_feed_url", server.baseUrl() + "entries")
                .putString("module_mav_json", "{\"modules\":[" + list + "]}").commit();
    }

    static void until(BooleanSupplier condition) {
        // Up to 100 rounds, each advancing the main looper clock 20 ms and parking the thread 20
        // ms, roughly two seconds of each before the final assertion.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            LockSupport.parkNanos(20_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }

    MainActivity launch(boolean adFree) {
        // Written before the activity is built so that startup reads it.
        prefs.edit().putBoolean("is_ad_free", adFree).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // launch returns only once the home list shows its 12 rows from the server data.
        until(() -> ((BaseEntryListFragment) shown(a)).adapter.getItemCount() == 12);
        return a;
    }

    static Fragment shown(MainActivity a) {
        // Flushes pending transactions so the lookup sees a fragment that was just swapped into
        // main_container.
        a.getSupportFragmentManager().executePendingTransactions();
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static void tap(RecyclerView list, int position) {
        // A row may not be bound right after loading or scrolling, so the wait comes before the
        // click.
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeListAndSearchResultsOpenEntries() {
        MainActivity a = launch(true);
        EntryListFragment f = (EntryListFragment) shown(a);
        tap(f.recyclerView, 2);
        Intent i = started();
        assertEquals(EntryDetailsActivity.class.getName(), i.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails; home taps
        // open the multi-pane screen, and search taps open the single one along with the query.
        assertFalse(i.getBooleanExtra("is_single_layout", true));
        assertEquals("1010", i.getBundleExtra("i_bundle").getString("post_id"));
        a.onQueryTextSubmit("cup");
        BaseEntryListFragment search = (BaseEntryListFragment) shown(a);
        until(() -> search.adapter.getItemCount() == 1);
        tap(search.recyclerView, 0);
        i = started();
        assertTrue(i.getBooleanExtra("is_single_layout", false));
        assertEquals("cup", i.getStringExtra("search_query"));
    }

    static void spinnerFollowsWork(BaseEntryListFragment f, int kind) {
        // Feeds a RUNNING and then a SUCCEEDED work state and checks that the refresh spinner
        // shows only while running; the test below passes 1 for the home list and 0 for bookmarks.
        ViewActionAdapter o = new ViewActionAdapter(kind + 1, kind, f);
        for (WorkInfo.State state : new WorkInfo.State[]{WorkInfo.State.RUNNING, WorkInfo.State.SUCCEEDED}) {
            o.onChanged(Collections.singletonList(new WorkInfo(UUID.randomUUID(), state, Collections.emptySet())));
            until(() -> f.swipeRefreshLayout.isRefreshing() == (state == WorkInfo.State.RUNNING));
        }
    }

    @Test
    public void workStateDrivesSpinnerThenReloadOnBothLists() {
        MainActivity a = launch(true);
        spinnerFollowsWork((BaseEntryListFragment) shown(a), 1);
        // The success path is expected to leave the scroll-to-top key in preferences.
        assertTrue(prefs.contains("scroll_entry_list_to_top"));
        shadowOf(a).clickMenuItem(R.id.menu_bookmarks);
        spinnerFollowsWork((BaseEntryListFragment) shown(a), 0);
    }

    @Test
    public void adsFollowTheInterstitialAndPreferenceEvents() {
        MainActivity a = launch(false);
        EntryListFragment f = (EntryListFragment) shown(a);
        until(a::isInterstitialLoaded);
        tap(f.recyclerView, 0);
        // With the interstitial loaded, the tapped row's bundle is parked on the fragment, and the
        // detail screen for that same post starts only after the ad.
        assertEquals("1012", f.pendingBundle.getString("post_id"));
        until(() -> f.pendingBundle == null);
        assertTrue(f.interstitialOpened && a.interstitialAdOpened);
        assertEquals("1012", started().getBundleExtra("i_bundle").getString("post_id"));
        ViewGroup banner = a.findViewById(R.id.bannerLayoutRectangle), slot = a.findViewById(R.id.nativeAdPlaceholder);
        until(() -> slot.getChildCount() == 1 && banner.getChildCount() == 1);
        prefs.edit().putBoolean("is_temporary_hide_ad", true).commit();
        // Checked right after commit with no idling, so both ad containers must already be empty
        // inside the preference callback.
        assertEquals(0, banner.getChildCount() + slot.getChildCount());
        prefs.edit().putBoolean("is_temporary_hide_ad", false).commit();
        // Three seconds of looper time after the flag clears, before polling for both ads to
        // return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        until(() -> slot.getChildCount() == 1 && banner.getChildCount() == 1);
        prefs.edit().putString("theme_app", "dark").commit();
        // The theme change recreates the activity, so the controller hands back a new instance
        // whose theme resolves the detail background to opaque 0xFF121212.
        until(() -> controller.get() != a);
        TypedValue v = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.entryDetailBackground, v, true);
        assertEquals(0xFF121212, v.data);
    }

    @Test
    public void videoModulesReloadOnVersionAndOpenTheirList() {
        MainActivity a = launch(true);
        shadowOf(a).clickMenuItem(R.id.menu_videos);
        ContentFragment c = (ContentFragment) shown(a);
        modules(String.format(MODULE, 7) + "," + String.format(MODULE, 9));
        // Raising the version must reload the modules at once: "M9" is already second in the
        // adapter with no idling in between.
        prefs.edit().putLong("module_mav_json_version", 2).commit();
        assertEquals("M9", c.adapter.titles.get(1));
        // The fragment's root view is the list; row 1 opens a video list with kind 9 and the
        // channel flag set by MODULE.
        tap((RecyclerView) c.getView(), 1);
        Bundle args = ((VideoListFragment) shown(a)).requireArguments();
        assertEquals(9, args.getInt("kind_id"));
        assertEquals(1, args.getInt("is_channel"));
    }

    @Test
    public void settingsLinkOpensOutside() {
        ((PreferenceFragmentCompat) Robolectric.buildActivity(SettingsActivity.class).setup().get().getSupportFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("youtube_terms_url").performClick();
        assertEquals("https://www.youtube.com/t/terms", started().getDataString());
    }

    @Test
    public void sideSheetCommandAndSlideRange() {
        SideSheetBehavior<View> b = new SideSheetBehavior<>();
        View sheet = new View(app);
        try {
            // The first command is expected to be rejected by the behavior with its STATE_DRAGGING
            // message; the second leaves the behavior in state 3.
            new ViewActionAdapter(1, 0, b).perform(sheet, null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("STATE_DRAGGING should not be set externally.", e.getMessage());
        }
        new ViewActionAdapter(3, 0, b).perform(sheet, null);
        assertEquals(3, b.getState());
        CoordinatorLayout parent = new CoordinatorLayout(app);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(30, 100);
        lp.setBehavior(b);
        parent.addView(sheet, lp);
        // In the 100 by 100 parent, the slide range must be 70 for a 30-pixel sheet and 0, not
        // negative, for a 130-pixel sheet.
        for (int width : new int[]{30, 130}) {
            lp.width = width;
            sheet.requestLayout();
            int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
            parent.measure(spec, spec);
            parent.layout(0, 0, 100, 100);
            assertEquals(width == 30 ? 70 : 0, new SideSheetOffsetCalculator(b).getSlideRange());
        }
    }
}
