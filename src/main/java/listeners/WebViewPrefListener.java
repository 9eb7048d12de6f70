/*
 * Reacts to shared-preference changes for one of two targets chosen by kind: kind 0 drives a
 * MyWebViewActivity through ad-state keys, and any other kind scrolls an EntryFragment's list to
 * the top. For the activity, each listed key maps to an action number, and that action removes,
 * pauses or reloads ads, resumes a pending url or download after an interstitial closes, or stops
 * the WebView when one opens. Delayed work is posted to a main-looper Handler, and the activity's
 * pendingUrl, pendingDownloadUrl and exitAfterAd fields carry state between this listener and the
 * download and permission code.
 */
package listeners;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import runnables.ReloadAdsOrPlayRunnable;
import runnables.RestoreAdsOrLoadRelatedRunnable;
import androidx.recyclerview.widget.RecyclerView;

import entrydetail.EntryFragment;
import feed.reader.app.ui.activities.MyWebViewActivity;
import runnables.DispatchRunnable;
import utils.AdConfig;
import utils.AdManager;
import utils.AppUtils;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class WebViewPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Selects the branch and so fixes the type target must have; a mismatch throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public WebViewPrefListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Stays 0 for "is_temporary_hide_ad".
        int action = 0;
        switch (kind) {
            case 0: {
                MyWebViewActivity activity = (MyWebViewActivity) target;
                // The list check drops unrelated keys and a null key, which would otherwise make
                // the string switch throw NullPointerException.
                if (Arrays.asList(new String[]{"is_temporary_hide_ad", "on_interstitial_ad_opened",
                        "on_interstitial_ad_closed", "on_interstitial_ad_failed"}).contains(key)) {
                    switch (key) {
                        case "is_temporary_hide_ad":
                            break;
                        case "on_interstitial_ad_closed":
                            action = 1;
                            break;
                        case "on_interstitial_ad_failed":
                            action = 2;
                            break;
                        case "on_interstitial_ad_opened":
                            action = 3;
                            break;
                        default:
                            action = -1;
                            break;
                    }
                    switch (action) {
                        case 0:
                            // While hidden, all three ad kinds are removed; the restore runnable
                            // waits the configured delay only if an interstitial was actually
                            // removed, so with a delay of 3000 it runs after 3000 ms when removal
                            // returned true and on the next loop pass otherwise.
                            if (AdManager.isAdHidden(activity)) {
                                activity.removeBannerAd();
                                activity.removeNativeAd();
                                boolean removed = activity.removeInterstitialAd();
                                long delay = AdConfig.getAdDelay();
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new RestoreAdsOrLoadRelatedRunnable(9, activity),
                                                removed ? TimeUnit.MILLISECONDS.toMillis(delay) : 0L);
                            } else {
                                // Ads visible again: current ads are paused and the reload
                                // runnable runs after the full configured delay.
                                activity.pauseAds();
                                long delay = AdConfig.getAdDelay();
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new ReloadAdsOrPlayRunnable(12, activity), TimeUnit.MILLISECONDS.toMillis(delay));
                            }
                            break;
                        case 1:
                            // When the activity is set to exit after the ad, a short 50 ms
                            // deferral replaces all resume work.
                            if (activity.exitAfterAd) {
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new DispatchRunnable(9, activity), TimeUnit.MILLISECONDS.toMillis(50L));
                            } else {
                                activity.restoreAfterAd(activity);
                                // Resume whatever was waiting for the ad to close
                                if (!TextUtils.isEmpty(activity.pendingUrl)) {
                                    String pendingUrl = activity.pendingUrl;
                                    if (activity.needsStoragePermission()) {
                                        // The url stays stored while permission is requested, and
                                        // is cleared only after openUrl so it is not opened twice.
                                        activity.pendingUrl = pendingUrl;
                                        activity.requestStoragePermission(activity);
                                    } else {
                                        AppUtils.openUrl(activity, pendingUrl);
                                        activity.pendingUrl = null;
                                    }
                                } else if (!TextUtils.isEmpty(activity.pendingDownloadUrl)) {
                                    // Cleared after opening so a later ad close does not open the
                                    // same download again.
                                    AppUtils.openUrl(activity, activity.pendingDownloadUrl);
                                    activity.pendingDownloadUrl = null;
                                } else {
                                    activity.reload(true);
                                }
                            }
                            break;
                        case 2:
                            // A failed interstitial restores the activity but leaves pending urls
                            // untouched.
                            activity.restoreAfterAd(activity);
                            break;
                        case 3: {
                            WebView webView = activity.webView;
                            // Without a WebView nothing happens; with exitAfterAd the page is
                            // replaced by a blank one, otherwise loading is only stopped.
                            if (webView != null) {
                                if (activity.exitAfterAd) {
                                    webView.loadUrl("about:blank");
                                } else {
                                    webView.stopLoading();
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                return;
            }
            default: {
                EntryFragment fragment = (EntryFragment) target;
                // There is a single key, so the list check and the equals check below accept the
                // same value.
                String[] keys = {"scroll_entry_list_to_top"};
                // Scrolls only while added, not detached and not removing.
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)
                        && "scroll_entry_list_to_top".equals(key)) {
                    // Scrolls to the first entry, skipped when the list view does not exist.
                    RecyclerView recyclerView = fragment.recyclerView;
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                return;
            }
        }
    }
}
