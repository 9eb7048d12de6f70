/*
 * Context-menu handler that queues its url with the system DownloadManager into the public
 * Downloads folder.
 */
package entrydetail;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.webkit.URLUtil;

/**
 * Image context menu item: downloads the image into Downloads.
 */
public final class SaveLinkListener implements MenuItem.OnMenuItemClickListener {

    public final EntryDetailFragment fragment;
    public final String url;

    public SaveLinkListener(EntryDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        try {
            // The file name is guessed from the url alone, since no content disposition or mime
            // type is passed; the notification stays after the download completes.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
            ((DownloadManager) fragment.requireContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception ignored) {
            // Only http(s) urls can be downloaded.
        }
        // Returns true whether or not the request was queued, so the menu click counts as handled
        // either way.
        return true;
    }
}
