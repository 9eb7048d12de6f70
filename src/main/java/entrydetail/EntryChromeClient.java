/*
 * Extends VideoChromeClient for the entry detail WebView, passing it the activity's normal and
 * fullscreen-video layouts and turning load-progress updates into a no-op.
 */
package entrydetail;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import webclients.VideoChromeClient;

public final class EntryChromeClient extends VideoChromeClient {

    /**
     * Both views come from the hosting activity's layout, looked up by the fragment before this
     * client is built.
     */
    public EntryChromeClient(final View activityNonVideoView, final ViewGroup activityVideoView) {
        super(activityNonVideoView, activityVideoView);
    }

    @Override
    public final void onProgressChanged(final WebView view, final int progress) {
        // Progress sengaja tidak ditampilkan
    }
}
