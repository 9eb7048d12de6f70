/*
 * Closes the YoutubeSearchActivity given as target when run with kind 15; any other kind returns
 * without doing anything. The field keeps a strong reference to the activity for as long as the
 * runnable exists.
 */
package runnables;

import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;

/**
 * kind 15: finishes the YoutubeSearchActivity once its interstitial closed.
 */
public final class FinishSearchRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public FinishSearchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 15:
                ((YoutubeSearchActivity) target).finish();
                return;
            default:
                return;
        }
    }
}
