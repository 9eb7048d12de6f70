// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a full-screen ad; show reports shown, then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    FullScreenContentCallback callback = new FullScreenContentCallback() { };

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else loadCallback.onAdLoaded(new InterstitialAd() { });
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback c) {
        callback = c;
    }

    /**
     * Nothing appears and dismissal is reported right after showing, while the SDK's ad stays on
     * screen until the user closes it.
     */
    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> callback.onAdShowedFullScreenContent());
        handler.post(() -> callback.onAdDismissedFullScreenContent());
    }
}
