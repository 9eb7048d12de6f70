/*
 * WebView download handler that passes each non-empty download url on to AppUtils.openUrl, or
 * stores it and asks for storage permission first when the activity reports it is needed.
 */
package listeners;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import feed.reader.app.ui.activities.MyWebViewActivity;
import utils.AppUtils;

public final class WebViewDownloadListener implements DownloadListener {

    public final MyWebViewActivity activity;

    public WebViewDownloadListener(MyWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        MyWebViewActivity activity = this.activity;
        try {
            // Null or empty urls are ignored; user agent, content disposition, mime type and
            // length are never used.
            if (!TextUtils.isEmpty(url)) {
                if (activity.needsStoragePermission()) {
                    // Remember the download until the permission is granted
                    activity.pendingDownloadUrl = url;
                    activity.requestStoragePermission(activity);
                } else {
                    // The url is handed to openUrl rather than downloaded inside the WebView.
                    AppUtils.openUrl(activity, url);
                }
            }
        } catch (Exception e) {
        }
    }
}
