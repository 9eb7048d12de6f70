// Stand-in for the Google Mobile Ads SDK (not served by any registry here): interstitial show events.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
