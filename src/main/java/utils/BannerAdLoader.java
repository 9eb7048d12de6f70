/*
 * Puts banners from three ad SDKs into one rectangle slot and loads them. It also loads, checks
 * and shows interstitials for the network named by remote config. Each banner method first swaps
 * the ad view into the slot and reveals the placeholder, then requests the ad. Each interstitial
 * load or show gets a new Events object holding the application context, which turns the SDK's
 * load, fail, open and close callbacks into AdManager notifications. Callers keep the interstitial
 * they are given, either returned or passed to their callback, and hand it back to
 * isInterstitialReady and showInterstitial.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.allzimbabwenews.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

/**
 * Loads banners into the caller's rectangle slot (root's bannerLayoutRectangle, shown through
 * bannerRectPlaceholder) and wires interstitials to AdManager's notifications.
 */
public final class BannerAdLoader {
    public static void loadAdMobBanner(Context context, View root, AdView adView, String unitId) {
        // The AdMob size and unit id must be set before loadAd; the slot is filled before the
        // request is sent.
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(unitId);
        show(root, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadFacebookBanner(Context context, View root, com.facebook.ads.AdView adView) {
        show(root, adView);
        adView.loadAd();
    }

    public static void loadIronSourceBanner(Activity activity, View root, IronSourceBannerLayout banner, String placement) {
        show(root, banner);
        IronSource.loadBanner(banner, placement);
    }

    public static void loadIronSourceInterstitial(Activity activity) {
        // ironSource holds one global interstitial listener, so each load replaces the previous
        // one.
        IronSource.setInterstitialListener(new Events(activity.getApplicationContext()));
        IronSource.loadInterstitial();
    }

    public static void loadFacebookInterstitial(Context context, com.facebook.ads.InterstitialAd ad) {
        // The listener is set before loadAd so the load result reaches AdManager.
        ad.setAdListener(new Events(context.getApplicationContext()));
        ad.loadAd();
    }

    public static void showAdMobInterstitial(Activity activity, InterstitialAd ad) {
        // Events keeps the application context rather than the activity.
        ad.setFullScreenContentCallback(new Events(activity.getApplicationContext()));
        ad.show(activity);
    }

    /** Loads the interstitial of AdConfig.getInterstitialNetwork(): an admob one reaches callback, a facebook one is returned. */
    public static com.facebook.ads.InterstitialAd loadInterstitial(Activity activity, InterstitialAdLoadCallback callback) {
        // Only the facebook branch returns an ad. The admob ad arrives through callback,
        // ironSource keeps its own, and any other value loads nothing; all three return null.
        switch (AdConfig.getInterstitialNetwork()) {
            case "admob":
                InterstitialAd.load(activity, AdConfig.defaultAdmobInterstitialId(), new AdRequest.Builder().build(), callback);
                break;
            case "facebook":
                com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, AdConfig.defaultFacebookInterstitialId());
                loadFacebookInterstitial(activity, ad);
                return ad;
            case "ironSource":
                loadIronSourceInterstitial(activity);
                break;
        }
        return null;
    }

    /** Whether network's interstitial is ready: the admob one held, the facebook one loaded, or ironSource's. */
    public static boolean isInterstitialReady(String network, InterstitialAd admob, com.facebook.ads.InterstitialAd facebook) {
        switch (network) {
            case "admob":
                // For admob, holding a non-null ad counts as ready.
                return admob != null;
            case "facebook":
                return facebook != null && facebook.isAdLoaded();
            case "ironSource":
                return IronSource.isInterstitialReady();
        }
        return false;
    }

    /** Shows the held admob or facebook interstitial, else ironSource's. */
    public static void showInterstitial(Activity activity, InterstitialAd admob, com.facebook.ads.InterstitialAd facebook) {
        // The network setting is not read here: an admob ad wins over a facebook one, and a caller
        // holding neither always falls through to ironSource.
        if (admob != null) {
            showAdMobInterstitial(activity, admob);
        } else if (facebook != null) {
            facebook.show();
        } else {
            IronSource.showInterstitial();
        }
    }

    private static void show(View root, View ad) {
        // removeAllViews leaves one banner in the slot, so a second load replaces the first.
        RelativeLayout layout = root.findViewById(R.id.bannerLayoutRectangle);
        layout.removeAllViews();
        layout.addView(ad);
        root.findViewById(R.id.bannerRectPlaceholder).setVisibility(View.VISIBLE);
    }

    /** Every SDK's interstitial events, passed on to AdManager. */
    static final class Events extends FullScreenContentCallback implements InterstitialAdListener, InterstitialListener {
        final Context context;

        Events(Context context) {
            this.context = context;
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdManager.onInterstitialOpened(context);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            AdManager.onInterstitialClosed(context);
        }

        /**
         * Facebook's load success.
         */
        @Override
        public void onAdLoaded(Ad ad) {
            AdManager.onInterstitialLoaded(context);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // Any Facebook error is reported as a failed interstitial.
            AdManager.onInterstitialFailed(context);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            AdManager.onInterstitialOpened(context);
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdManager.onInterstitialClosed(context);
        }

        @Override
        public void onInterstitialAdReady() {
            // ironSource's counterpart to a finished load.
            AdManager.onInterstitialLoaded(context);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
            AdManager.onInterstitialFailed(context);
        }

        @Override
        public void onInterstitialAdOpened() {
            AdManager.onInterstitialOpened(context);
        }

        @Override
        public void onInterstitialAdClosed() {
            AdManager.onInterstitialClosed(context);
        }
    }
}
