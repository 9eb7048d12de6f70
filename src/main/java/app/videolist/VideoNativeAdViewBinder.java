package app.videolist;

import android.view.View;
import android.widget.TextView;

import adwrapper.NativeAdAdapterWrapper;

import com.app.allzimbabwenews.R;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Fills a native ad row (native_ad_admob) with the ad's headline and body.
 */
public final class VideoNativeAdViewBinder extends NativeAdAdapterWrapper.NativeAdViewBinder {
    @Override
    public void bind(View view, NativeAd ad) {
        ((TextView) view.findViewById(R.id.ad_headline)).setText(ad.getHeadline());
        ((TextView) view.findViewById(R.id.ad_body)).setText(ad.getBody());
    }
}
