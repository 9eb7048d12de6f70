/*
 * WebView calls onShowCustomView when page content goes full screen and onHideCustomView when it
 * leaves. The client swaps the visibility of the two views and tells the optional callback.
 * customView and customViewCallback carry the state from the show call to the hide call.
 */
package webclients;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen view in videoView instead of nonVideoView, and back.
 */
public class VideoChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    public final View nonVideoView;
    public final ViewGroup videoView;
    /**
     * Optional; when it is null, no one is told of the switch.
     */
    public ToggledFullscreenCallback chromeClient;
    public View customView;
    public CustomViewCallback customViewCallback;

    public VideoChromeClient(View nonVideoView, ViewGroup videoView) {
        this.nonVideoView = nonVideoView;
        this.videoView = videoView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        customView = view;
        customViewCallback = callback;
        nonVideoView.setVisibility(View.INVISIBLE);
        // -1 is MATCH_PARENT, so the full-screen view fills videoView.
        videoView.addView(view, new ViewGroup.LayoutParams(-1, -1));
        videoView.setVisibility(View.VISIBLE);
        if (chromeClient != null) {
            chromeClient.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide without an earlier show does nothing.
        if (customView != null) {
            videoView.setVisibility(View.GONE);
            videoView.removeView(customView);
            nonVideoView.setVisibility(View.VISIBLE);
            // WebView has to be told the view is gone so the page leaves full-screen mode.
            customViewCallback.onCustomViewHidden();
            customView = null;
            if (chromeClient != null) {
                chromeClient.toggledFullscreen(false);
            }
        }
    }
}
