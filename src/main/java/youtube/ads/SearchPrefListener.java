/*
 * Watches shared-preference changes for the search activity and reacts only to the
 * "on_interstitial_ad_closed" key. When runAfterAdClosed is set, it posts a FinishSearchRunnable
 * to the main thread 50 ms later.
 */
package youtube.ads;

import android.content.SharedPreferences;

import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import java.util.Arrays;

public final class SearchPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final YoutubeSearchActivity activity;

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        YoutubeSearchActivity activity = this.activity;
        // Checking the single-key list first keeps a null key away from the string switch, which
        // would throw.
        if (Arrays.asList("on_interstitial_ad_closed").contains(key)) {
            switch (key) {
                case "on_interstitial_ad_closed":
                    if (activity.runAfterAdClosed) {
                        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new runnables.FinishSearchRunnable(15, activity), java.util.concurrent.TimeUnit.MILLISECONDS.toMillis(50));
                    }
                    break;
            }
        }
    }

    public SearchPrefListener(YoutubeSearchActivity youtubeSearchActivity) {
        this.activity = youtubeSearchActivity;
    }
}
