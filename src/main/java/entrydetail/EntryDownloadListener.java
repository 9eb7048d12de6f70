/*
 * WebView download callback: it skips empty urls and passes any other url to AppUtils.openUrl with
 * the fragment's activity, ignoring the user agent, mime type and size.
 */
package entrydetail;

import android.text.TextUtils;
import android.webkit.DownloadListener;

import utils.AppUtils;

/**
 * Hands downloads started in the entry's WebView to AppUtils.openUrl.
 */
public final class EntryDownloadListener implements DownloadListener {

    public final EntryDetailFragment fragment;

    public EntryDownloadListener(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (!TextUtils.isEmpty(url)) {
            // requireActivity throws if the fragment is detached when the download starts.
            AppUtils.openUrl(fragment.requireActivity(), url);
        }
    }
}
