// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a native ad, here a plain one.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public String getHeadline() {
        return "Sponsored";
    }

    public String getBody() {
        return "A plain stand-in ad.";
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
