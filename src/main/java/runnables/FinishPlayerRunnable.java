/*
 * Closes the YoutubePlayerFsActivity given as target when run with kind 17; any other kind returns
 * without doing anything. The field keeps a strong reference to the activity for as long as the
 * runnable exists.
 */
package runnables;

import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

/**
 * kind 17: finishes the YoutubePlayerFsActivity once its interstitial closed.
 */
public final class FinishPlayerRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public FinishPlayerRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17:
                ((YoutubePlayerFsActivity) target).finish();
                return;
            default:
                return;
        }
    }
}
