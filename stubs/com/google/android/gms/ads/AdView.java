// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a banner view; once loaded it shows a plain "Ad" placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    String unitId;
    AdListener listener = new AdListener() { };

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
        unitId = id;
    }

    public String getAdUnitId() {
        return unitId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId == null || unitId.trim().isEmpty()) {
                listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                showPlaceholder(this);
                listener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }

    // The plain ad every stand-in shows: "Ad" in dark text on light grey, 300x250 dp.
    public static void showPlaceholder(FrameLayout host) {
        TextView text = new TextView(host.getContext());
        text.setText("Ad");
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFFDDDDDD);
        text.setTextColor(0xFF333333);
        float dp = host.getResources().getDisplayMetrics().density;
        host.removeAllViews();
        host.addView(text, new FrameLayout.LayoutParams((int) (300 * dp), (int) (250 * dp)));
    }
}
