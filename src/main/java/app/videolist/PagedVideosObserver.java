/*
 * Forwards each PagedList emission to the fragment's VideoAdapter, which diffs it against the
 * current list when it is submitted.
 */
package app.videolist;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import entities.Video;

/**
 * Kind 2: hands each paged list of videos to the VideoListFragment's adapter (target).
 */
public final class PagedVideosObserver implements Observer<PagedList<Video>> {
    public final int kind;
    public final Object target;

    public PagedVideosObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(PagedList<Video> videos) {
        // Other kinds ignore the value; for kind 2 the target must be a VideoListFragment.
        switch (kind) {
            case 2:
                ((VideoListFragment) target).getAdapter().submitList(videos);
                break;
        }
    }
}
