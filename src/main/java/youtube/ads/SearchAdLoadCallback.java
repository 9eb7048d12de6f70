/*
 * Handles an AdMob interstitial load for the search activity. It stores the loaded ad on the
 * activity or clears the field on failure, then reports the outcome to AdManager. Unlike the
 * player callback, the one activity serves as both the ad holder and the context.
 */
package youtube.ads;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

import utils.AdManager;

public final class SearchAdLoadCallback extends InterstitialAdLoadCallback {
    public final YoutubeSearchActivity activity;

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        activity.admobInterstitialAd = interstitialAd;
        AdManager.onInterstitialLoaded(activity);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.admobInterstitialAd = null;
        AdManager.onInterstitialFailed(activity);
    }

    public SearchAdLoadCallback(YoutubeSearchActivity youtubeSearchActivity) {
        super();
        this.activity = youtubeSearchActivity;
    }
}
