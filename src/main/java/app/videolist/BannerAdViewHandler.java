package app.videolist;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import banneradwrapper.BannerAdAdapterWrapper;

import com.google.android.gms.ads.AdView;

/**
 * A banner row of the video list: the ad centred in a full-width frame.
 */
public final class BannerAdViewHandler implements BannerAdAdapterWrapper.AdViewHandler {
    @Override
    public ViewGroup wrapperView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    public void bind(ViewGroup wrapper, AdView adView) {
        // A recycled row may have held this ad, or another row may still hold it.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        wrapper.removeAllViews();
        wrapper.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
