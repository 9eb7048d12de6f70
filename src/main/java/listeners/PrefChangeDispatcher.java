/*
 * Shared-preference listener whose behaviour depends on kind: kind 0 drives a MainActivity, kind 1
 * a ContentFragment, and any other value a VideoListFragment. Each branch casts target to its
 * type, filters the changed key against a fixed list, and either acts at once (refresh, recreate,
 * set a flag, scroll) or posts a runnable to a main-looper Handler. Activity and fragments share
 * state with it only through their own fields such as interstitialAdOpened, pendingItem and the
 * pending bundle.
 */
package listeners;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;

import runnables.ReloadAdsOrPlayRunnable;
import runnables.ReloadAdsOrOpenModuleRunnable;
import androidx.recyclerview.widget.RecyclerView;

import content.ContentFragment;
import feed.reader.app.ui.activities.MainActivity;
import utils.AdConfig;
import utils.AdManager;
import app.videolist.VideoListFragment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class PrefChangeDispatcher implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Selects the branch and so fixes the type target must have; a mismatched pair throws
     * ClassCastException on the first change.
     */
    public final int kind;
    public final Object target;

    public PrefChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Stays 0 for "menu_refresh", which therefore leads to activity.refresh().
        int action = 0;
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // The list check drops unrelated keys and also a null key, which would otherwise
                // make the string switch below throw NullPointerException.
                if (Arrays.asList(new String[]{"theme_app", "menu_refresh", "on_interstitial_ad_opened",
                        "is_temporary_hide_ad"}).contains(key)) {
                    switch (key) {
                        case "menu_refresh":
                            break;
                        case "is_temporary_hide_ad":
                            action = 1;
                            break;
                        case "theme_app":
                            action = 2;
                            break;
                        case "on_interstitial_ad_opened":
                            action = 3;
                            break;
                        // Cannot be reached, since key is already one of the four listed values.
                        default:
                            action = -1;
                            break;
                    }
                    // Example: "theme_app" sets action 2, so the activity is recreated;
                    // "on_interstitial_ad_opened" sets 3 and only raises the flag.
                    switch (action) {
                        case 0:
                            activity.refresh();
                            break;
                        case 1: {
                            // While ads are hidden, banner and native ads are removed right away
                            // and nothing is scheduled.
                            if (AdManager.isAdHidden(activity)) {
                                activity.removeBannerAd();
                                activity.removeNativeAd();
                                break;
                            }
                            // Ads come back only after the configured delay
                            long delay = AdConfig.getAdDelay();
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(new ReloadAdsOrOpenModuleRunnable(18, activity), TimeUnit.MILLISECONDS.toMillis(delay));
                            break;
                        }
                        case 2:
                            activity.recreate();
                            break;
                        case 3:
                            // Only records that an interstitial opened; this listener never reads
                            // the flag back.
                            activity.interstitialAdOpened = true;
                            break;
                        default:
                            break;
                    }
                }
                return;
            }
            case 1: {
                ContentFragment fragment = (ContentFragment) target;
                String[] keys = {"module_mav_json_version", "on_interstitial_ad_closed"};
                // Changes are acted on only while added, not detached and not removing. Keys
                // outside the two listed are ignored.
                if (fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)) {
                    // A module version change is handled synchronously; the ad-closed key only
                    // acts when the fragment has an item waiting to open.
                    if (!key.equals("module_mav_json_version")) {
                        if (key.equals("on_interstitial_ad_closed") && fragment.pendingItem != null) {
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(new ReloadAdsOrOpenModuleRunnable(21, fragment), TimeUnit.MILLISECONDS.toMillis(0L));
                        }
                    } else {
                        fragment.onModuleVersionChanged();
                    }
                }
                return;
            }
            default: {
                VideoListFragment fragment = (VideoListFragment) target;
                String[] keys = {"pref_toolbar_clicked", "on_interstitial_ad_closed"};
                // Same gate as for ContentFragment, but without the detached check.
                if (fragment.isAdded() && !fragment.isRemoving() && Arrays.asList(keys).contains(key)) {
                    if (!key.equals("pref_toolbar_clicked")) {
                        if (key.equals("on_interstitial_ad_closed")) {
                            // A null or empty pending bundle means nothing is waiting, so no
                            // runnable is posted.
                            BaseBundle pendingArgs = fragment.getPendingBundle();
                            if (pendingArgs != null && !pendingArgs.isEmpty()) {
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new ReloadAdsOrPlayRunnable(13, fragment), TimeUnit.MILLISECONDS.toMillis(0L));
                            }
                        }
                    } else {
                        // A toolbar click scrolls the list to its first item, skipped when the
                        // list view does not exist yet.
                        RecyclerView recyclerView = fragment.getRecyclerView();
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
                return;
            }
        }
    }
}
