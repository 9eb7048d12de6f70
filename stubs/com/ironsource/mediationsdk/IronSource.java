// Stand-in for the ironSource mediation SDK (not served by any registry here): the static SDK entry point; show reports opened, then closed.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public final class IronSource {
    static InterstitialListener listener;
    static boolean ready;

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placement) {
        new Handler(Looper.getMainLooper()).post(() -> AdView.showPlaceholder(banner));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.removeAllViews();
    }

    public static void setInterstitialListener(InterstitialListener l) {
        listener = l;
    }

    public static boolean isInterstitialReady() {
        return ready;
    }

    public static void loadInterstitial() {
        // Never fails, while the real SDK may report onInterstitialAdLoadFailed.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialAdReady();
        });
    }

    public static void showInterstitial() {
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        // Closes right after opening and shows nothing, while the real ad stays until it is
        // closed.
        handler.post(() -> listener.onInterstitialAdOpened());
        handler.post(() -> listener.onInterstitialAdClosed());
    }
}
