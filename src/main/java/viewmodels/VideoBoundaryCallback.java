/*
 * The paging library calls these hooks when the list is empty or its last item is bound. Each hook
 * only asks the view model to enqueue work, passing kind, uniqueId and isChannel through
 * unchanged.
 */
package viewmodels;

import androidx.paging.PagedList;

import entities.Video;

/**
 * Fetches a playlist module's videos at the list's edges: none stored -> refresh, the last
 * stored one reached -> loadMore.
 */
public class VideoBoundaryCallback extends PagedList.BoundaryCallback<Video> {
    final VideoListViewModel model;
    final int kind;
    final String uniqueId;
    /**
     * Goes into the work input; ChannelBoundaryCallback sets it true.
     */
    final boolean isChannel;

    public VideoBoundaryCallback(VideoListViewModel model, int kind, String uniqueId) {
        this(model, kind, uniqueId, false);
    }

    VideoBoundaryCallback(VideoListViewModel model, int kind, String uniqueId, boolean isChannel) {
        this.model = model;
        this.kind = kind;
        this.uniqueId = uniqueId;
        this.isChannel = isChannel;
    }

    @Override
    public void onZeroItemsLoaded() {
        model.refresh(kind, uniqueId, isChannel);
    }

    @Override
    public void onItemAtEndLoaded(Video itemAtEnd) {
        // itemAtEnd is not used: the work input carries no item, so the next page comes from the
        // saved page token.
        model.loadMore(kind, uniqueId, isChannel);
    }
}
