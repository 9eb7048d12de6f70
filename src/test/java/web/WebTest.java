/*
 * Covers the in-app browser, the full-screen video player, the video search screen and
 * NoneActivity. start() launches an activity with a bundle holding b_url and title "T" plus
 * "message" and "url" extras, then runs the pending looper work. opened() takes the next queued
 * start intent and returns its data string, or null. Tests drive menus, download and ad callbacks
 * and preference writes, then check loaded URLs, finishing state and those intents.
 */
package web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import dialogs.ReportDialogFragment;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.ui.activities.MyWebViewActivity;
import feed.reader.app.ui.activities.NoneActivity;
import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import utils.AdManager;
import youtube.ads.SearchAdLoadCallback;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    static final String URL = "https://example.com/a", FILE = "https://example.com/f.pdf";
    final Application app = RuntimeEnvironment.getApplication();

    <T extends android.app.Activity> T start(Class<T> c, String url) {
        Bundle b = new Bundle();
        b.putString("b_url", url);
        b.putString("title", "T");
        T a = Robolectric.buildActivity(c, new Intent(app, c).putExtra("i_bundle", b)
                .putExtra("message", "M").putExtra("url", URL)).setup().get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // idleFor runs the tasks due within ms; the plain idle() then runs anything those tasks
        // posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    String opened() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Consumes the intent, so two calls never report the same launch.
        return i == null ? null : i.getDataString();
    }

    @Test
    public void browserOpensUrlMenuAndDownloads() {
        MyWebViewActivity a = start(MyWebViewActivity.class, URL);
        assertEquals(URL, shadowOf(a.webView).getLastLoadedUrl());
        Menu menu = new PopupMenu(a, a.webView).getMenu();
        // A PopupMenu supplies an empty Menu for the activity's own menu callbacks.
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        menu.performIdentifierAction(R.id.menu_web_open_link, 0);
        assertEquals(URL, opened());
        menu.performIdentifierAction(R.id.menu_web_report, 0);
        idle(0);
        Bundle args = ((ReportDialogFragment) a.getSupportFragmentManager().getFragments().get(0)).requireArguments();
        // The browser's report dialog hides its report button and carries the title from the
        // launch bundle.
        assertFalse(args.getBoolean("show_report_button"));
        assertEquals("T", args.getString("title"));

        DownloadListener d = shadowOf(a.webView).getDownloadListener();
        d.onDownloadStart(FILE, "", "", "", 0);
        assertEquals(FILE, opened());
        // At SDK 28 the download is parked in pendingDownloadUrl until the permission result
        // comes; finally restores SDK_INT even if the call throws, so later code is not left at
        // 28.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            d.onDownloadStart(FILE, "", "", "", 0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertNull(opened());
        assertEquals(FILE, a.pendingDownloadUrl);
        // Request code 1 with a grant of 0 (PERMISSION_GRANTED) releases the parked download and
        // clears the field.
        a.onRequestPermissionsResult(1, new String[]{"w"}, new int[]{0});
        assertEquals(FILE, opened());
        assertNull(a.pendingDownloadUrl);
    }

    @Test
    public void browserFollowsAdEvents() {
        MyWebViewActivity a = start(MyWebViewActivity.class, URL);
        assertNotNull(a.nativeAd);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_temporary_hide_ad", true).commit();
        // The hide flag must drop all three ad objects inside the preference callback, with no
        // idling.
        assertTrue(a.adView == null && a.nativeAd == null && a.adMobInterstitial == null);
        a.pendingUrl = FILE;
        // A close with a pending URL opens it and clears it; a second close with nothing pending
        // reloads the page once instead.
        AdManager.onInterstitialClosed(a);
        assertEquals(FILE, opened());
        assertNull(a.pendingUrl);
        AdManager.onInterstitialClosed(a);
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_temporary_hide_ad", false).commit();
        // After five seconds of looper time with ads allowed again, a new interstitial must be
        // loaded.
        idle(5000);
        assertNotNull(a.adMobInterstitial);
        a.onBackPressed();
        idle(100);
        assertEquals("about:blank", shadowOf(a.webView).getLastLoadedUrl());
        assertTrue(a.isFinishing());
    }

    @Test
    public void playerPlaysReportsErrorsAndLeavesAfterAd() {
        YoutubePlayerFsActivity p = start(YoutubePlayerFsActivity.class, "https://youtu.be/abcdefghijk");
        // The player page embeds the video id from the short link, with autoplay on.
        assertTrue(shadowOf(p.webView).getLastLoadDataWithBaseURL().data
                .contains("youtube-nocookie.com/embed/abcdefghijk?autoplay=1"));
        // This error makes the player open the original link outside the app and record that it
        // did.
        p.onError("150");
        idle(0);
        assertEquals("https://youtu.be/abcdefghijk", opened());
        assertTrue(p.openedExternally);
        AdManager.onInterstitialFailed(p);
        assertTrue(p.reloadInterstitial);
        // After a failed interstitial, back does not finish on the first idle; the activity
        // finishes once 50 ms more pass.
        p.onBackPressed();
        idle(0);
        assertFalse(p.isFinishing());
        idle(50);
        assertTrue(p.isFinishing());
    }

    @Test
    public void searchStoresAdAndLeavesAfterIt() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(m).clickMenuItem(R.id.menu_youtube_search);
        YoutubeSearchActivity s = Robolectric.buildActivity(YoutubeSearchActivity.class, shadowOf(m).getNextStartedActivity()).setup().get();
        idle(0);
        TextView box = s.findViewById(R.id.searchText);
        // Whitespace-only input starts nothing, and the other query is trimmed and encoded, so
        // exactly one intent is queued, as the null check below confirms.
        for (String query : new String[]{"  ", " cup final "}) {
            box.setText(query);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals("https://www.youtube.com/results?search_query=cup%20final", opened());
        assertNull(opened());
        InterstitialAd ad = s.admobInterstitialAd;
        SearchAdLoadCallback callback = new SearchAdLoadCallback(s);
        // A failed load clears the stored ad; handing the saved ad back restores it before back is
        // pressed.
        callback.onAdFailedToLoad(new LoadAdError(3, ""));
        assertNull(s.admobInterstitialAd);
        callback.onAdLoaded(ad);
        s.onBackPressed();
        idle(100);
        // Back with an ad present marks the exit to run after the ad closes, and the activity
        // still finishes within 100 ms here.
        assertTrue(s.runAfterAdClosed && s.isFinishing());
    }

    @Test
    public void noneActivityCopiesOpensAndExits() {
        // With a message and URL in remote config, MainActivity's first start intent must open
        // NoneActivity.
        app.getSharedPreferences("remote_config", 0).edit().putString("none_message", "M").putString("none_url", URL).commit();
        Intent i = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
        NoneActivity n = Robolectric.buildActivity(NoneActivity.class, i).setup().get();
        assertEquals("M", ((TextView) n.findViewById(R.id.noneMessage)).getText().toString());
        Button b = n.findViewById(R.id.noneAction);
        // A long press is expected to toast the button text.
        b.performLongClick();
        assertEquals(b.getText().toString(), ShadowToast.getTextOfLatestToast());
        b.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming closes the dialog and opens the remote URL; declining the second dialog
        // finishes the activity.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(d.isShowing());
        assertEquals(URL, opened());
        b.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(n.isFinishing());
        // Launched through start(), the screen finishes from its close button alone.
        NoneActivity back = start(NoneActivity.class, null);
        back.findViewById(R.id.noneClose).performClick();
        assertTrue(back.isFinishing());
    }
}
