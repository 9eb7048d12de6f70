// Stand-in for the Facebook Audience Network SDK (not served by any registry here): a full-screen ad; show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    final String placementId;
    InterstitialAdListener listener;
    boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener l) {
        listener = l;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !placementId.trim().isEmpty();
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, new AdError("No fill."));
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    // Shows the loaded ad once: it is used up afterwards.
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> listener.onInterstitialDisplayed(this));
        handler.post(() -> listener.onInterstitialDismissed(this));
        return true;
    }

    public void destroy() {
    }
}
