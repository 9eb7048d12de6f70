package viewmodels;

/**
 * VideoBoundaryCallback for a channel module (the search API instead of playlistItems).
 */
public final class ChannelBoundaryCallback extends VideoBoundaryCallback {
    public ChannelBoundaryCallback(VideoListViewModel model, int kind, String uniqueId) {
        super(model, kind, uniqueId, true);
    }
}
