// Stand-in for the Google Mobile Ads SDK (not served by any registry here): the native ad loader.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public final class AdLoader {
    String unitId;
    NativeAd.OnNativeAdLoadedListener nativeListener;
    AdListener adListener = new AdListener() { };

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any unit id except a null or blank one always loads here, while the SDK's network
            // loads can fail.
            if (unitId == null || unitId.trim().isEmpty()) adListener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else nativeListener.onNativeAdLoaded(new NativeAd());
        });
    }

    public static final class Builder {
        final AdLoader loader = new AdLoader();

        public Builder(Context context, String unitId) {
            loader.unitId = unitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener l) {
            loader.nativeListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            loader.adListener = l;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
