package runnables;

import content.ContentFragment;
import feed.reader.app.ui.activities.MainActivity;

/**
 * Kind 18 loads MainActivity's banner and native ad again; kind 21 opens the video module a
 * ContentFragment held back for the interstitial.
 */
public final class ReloadAdsOrOpenModuleRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ReloadAdsOrOpenModuleRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 18:
                ((MainActivity) target).loadBannerAndNativeAd();
                break;
            case 21: {
                ContentFragment fragment = (ContentFragment) target;
                fragment.openItem(fragment.pendingItem);
                fragment.pendingItem = null;
                break;
            }
        }
    }
}
