/*
 * Mirrors whether any of the watched work is still running onto the target fragment's
 * SwipeRefreshLayout.
 */
package app.videolist;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * The VideoListFragment's (target) refresh spinner shows while its refresh work is unfinished.
 */
public final class RefreshWorkObserver implements Observer<List<WorkInfo>> {
    public final Object target;

    public RefreshWorkObserver(Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(List<WorkInfo> infos) {
        boolean running = false;
        // Any unfinished info keeps the spinner on; an empty list, or all infos finished including
        // failed or cancelled ones, turns it off.
        for (WorkInfo info : infos) running |= !info.getState().isFinished();
        ((VideoListFragment) target).getSwipeRefresh().setRefreshing(running);
    }
}
