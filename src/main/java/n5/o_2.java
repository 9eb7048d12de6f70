package n5;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import app.videolist.VideoListFragment;

import java.util.List;

/**
 * The VideoListFragment's (target) refresh spinner shows while its refresh work is unfinished.
 */
public final class o_2 implements Observer<List<WorkInfo>> {
    public final Object target;

    public o_2(Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(List<WorkInfo> infos) {
        boolean running = false;
        for (WorkInfo info : infos) running |= !info.getState().isFinished();
        ((VideoListFragment) target).getSwipeRefresh().setRefreshing(running);
    }
}
