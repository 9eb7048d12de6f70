/*
 * Menu-item handler that opens the stored url through AppUtils.openUrl from the web-view activity,
 * doing nothing when the url is null or empty.
 */
package listeners;

import android.text.TextUtils;
import android.view.MenuItem;

import feed.reader.app.ui.activities.MyWebViewActivity;
import utils.AppUtils;

public final class OpenUrlMenuItemListener implements MenuItem.OnMenuItemClickListener {

    public final MyWebViewActivity activity;
    public final String url;

    public OpenUrlMenuItemListener(MyWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MyWebViewActivity activity = this.activity;
        String url = this.url;
        // TextUtils.isEmpty is true for both null and a zero-length string, so either skips the
        // call.
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openUrl(activity, url);
        }
        // The click is reported as unconsumed, so the menu system may still run its default
        // handling.
        return false;
    }
}
