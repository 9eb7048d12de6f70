/*
 * Receives the result of an AdMob interstitial load for the fullscreen player activity. A loaded
 * ad is stored on the activity and a failure clears the field; either outcome is then reported to
 * AdManager with the context.
 */
package youtube.ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

import utils.AdManager;

public final class PlayerAdLoadCallback extends InterstitialAdLoadCallback {
    public final YoutubePlayerFsActivity activity;
    public final Activity context;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.admobInterstitialAd = interstitialAd;
        AdManager.onInterstitialLoaded(context);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.admobInterstitialAd = null;
        AdManager.onInterstitialFailed(context);
    }

    /**
     * At the call site in TaskRunnable, both arguments are the same player activity.
     */
    public PlayerAdLoadCallback(YoutubePlayerFsActivity activity, YoutubePlayerFsActivity context) {
        super();
        this.activity = activity;
        this.context = context;
    }
}
