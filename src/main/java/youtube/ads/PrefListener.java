/*
 * Reacts to shared-preference keys used as event signals, with mode choosing the target. For mode
 * 0 the target is the fullscreen player activity, which finishes after a closed interstitial or is
 * flagged to reload after a failed one. Other modes drive an entry list fragment's scroll
 * position, its interstitial state and its pending entry open.
 */
package youtube.ads;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import entrydetail.EntryListFragment;

import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

import java.util.Arrays;
import java.util.List;

public final class PrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Any value other than 0 treats target as an EntryListFragment, so mode and target must match
     * or the cast throws.
     */
    public final int mode;

    public final Object target;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        switch (mode) {
            case 0:
                YoutubePlayerFsActivity activity = (YoutubePlayerFsActivity) target;
                final List<String> prefKeys = Arrays.asList(
                    "on_interstitial_ad_closed",
                    "on_interstitial_ad_failed"
                );
                // Checking the key list first also keeps a null key out of the string switch,
                // which would throw a NullPointerException.
                if (prefKeys.contains(key)) {
                    switch (key) {
                        case "on_interstitial_ad_closed":
                            if (activity.runAfterAdClosed) {
                                // Posted to the main thread 50 ms later, and only when
                                // runAfterAdClosed is set.
                                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new runnables.FinishPlayerRunnable(17, activity), java.util.concurrent.TimeUnit.MILLISECONDS.toMillis(50));
                            }
                            break;

                        case "on_interstitial_ad_failed":
                            // TaskRunnable code 1 clears this flag and requests a new
                            // interstitial.
                            activity.reloadInterstitial = true;
                            break;
                    }
                }
                break;

            default:
                final EntryListFragment fragment = (EntryListFragment) target;
                // Events are dropped while the fragment is not added, is detached or is being
                // removed.
                boolean visibleFragment = fragment.isAdded() && !fragment.isDetached() && !fragment.isRemoving();
                if (!visibleFragment) return;
                final List<String> permittedKeys = Arrays.asList(
                    "pref_toolbar_clicked",
                    "scroll_entry_list_to_top",
                    "on_interstitial_ad_opened",
                    "on_interstitial_ad_closed"
                );
                if (permittedKeys.contains(key)) {
                    switch (key) {
                        case "pref_toolbar_clicked":
                        case "scroll_entry_list_to_top":
                            RecyclerView recyclerView = fragment.recyclerView;
                            if (recyclerView != null) recyclerView.scrollToPosition(0);
                            break;

                        case "on_interstitial_ad_opened":
                            fragment.interstitialOpened = true;
                            break;

                        case "on_interstitial_ad_closed":
                            Bundle bundle = fragment.pendingBundle;
                            if (bundle != null && !bundle.isEmpty()) {
                                // Runs only for a non-empty pending bundle; the zero delay still
                                // defers the open to a later main-looper turn rather than running
                                // it inside this callback.
                                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new runnables.OpenEntryOrRegisterRunnable(9, fragment), java.util.concurrent.TimeUnit.MILLISECONDS.toMillis(0));
                            }
                            break;
                    }
                }
        }
    }

    public PrefListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
