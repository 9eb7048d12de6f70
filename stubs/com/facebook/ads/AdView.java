// Stand-in for the Facebook Audience Network SDK (not served by any registry here): a banner view; once loaded it shows a plain "Ad" placeholder.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    final String placementId;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!placementId.trim().isEmpty()) com.google.android.gms.ads.AdView.showPlaceholder(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
