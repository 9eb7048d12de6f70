package runnables;

import android.os.Bundle;

import app.videolist.VideoListFragment;

import feed.reader.app.ui.activities.MyWebViewActivity;

/**
 * Kind 12: the MyWebViewActivity (target) loads its ads again. Kind 13: the VideoListFragment
 * (target) opens the video that waited for the interstitial.
 */
public final class ReloadAdsOrPlayRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReloadAdsOrPlayRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 12:
                ((MyWebViewActivity) target).loadAds();
                break;
            case 13: {
                VideoListFragment fragment = (VideoListFragment) target;
                Bundle bundle = fragment.getPendingBundle();
                if (bundle != null) fragment.openVideo(bundle);
                break;
            }
        }
    }
}
