package s8;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.videolist.VideoListFragment;

import entities.Video;

/**
 * Kind 2: hands each paged list of videos to the VideoListFragment's adapter (target).
 */
public final class k0_2 implements Observer<PagedList<Video>> {
    public final int kind;
    public final Object target;

    public k0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(PagedList<Video> videos) {
        switch (kind) {
            case 2:
                ((VideoListFragment) target).getAdapter().submitList(videos);
                break;
        }
    }
}
