/*
 * Watches the WorkInfos of a work query and shows or hides the target fragment's progress bar.
 */
package app.videolist;

import android.view.View;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * The VideoListFragment's (target) load-more bar shows while its load-more work is unfinished.
 */
public final class LoadMoreWorkObserver implements Observer<List<WorkInfo>> {
    public final Object target;

    public LoadMoreWorkObserver(Object target) {
        this.target = target;
    }

    @Override
    public final void onChanged(List<WorkInfo> infos) {
        boolean running = false;
        // running turns true if any info is not finished (succeeded, failed or cancelled); an
        // empty list leaves it false and hides the bar.
        for (WorkInfo info : infos) running |= !info.getState().isFinished();
        ((VideoListFragment) target).getProgressBar().setVisibility(running ? View.VISIBLE : View.GONE);
    }
}
