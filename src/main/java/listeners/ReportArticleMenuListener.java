/*
 * Menu-item handler that opens a ReportDialogFragment for the stored url, built from a share
 * bundle that gets the page's title and thumbnail only when the url matches the one the activity
 * was opened with. An empty or null url does nothing.
 */
package listeners;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.app.allzimbabwenews.R;

import dialogs.ReportDialogFragment;
import feed.reader.app.ui.activities.MyWebViewActivity;
import utils.AppUtils;

public final class ReportArticleMenuListener implements MenuItem.OnMenuItemClickListener {

    public final MyWebViewActivity activity;
    public final String url;

    public ReportArticleMenuListener(MyWebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String url = this.url;
        MyWebViewActivity activity = this.activity;
        // Stays empty unless the url matches the opening extras.
        String thumbUrl = "";
        if (!TextUtils.isEmpty(url)) {
            // Title and thumbnail are only known when the url is the article the page was opened with
            String title = "";
            try {
                // A null extras bundle throws here and is swallowed, leaving title and thumbUrl
                // empty.
                if (url.equals(activity.extras.getString("b_url", ""))) {
                    title = activity.extras.getString("title", "");
                    try {
                        thumbUrl = activity.extras.getString("thumb_url", "");
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
            // The same url fills two argument positions; the scheme string comes from the app's
            // resources.
            Bundle bundle = AppUtils.buildShareBundle(null, title, url, thumbUrl, url,
                    activity.getString(R.string.scheme_my_app));
            // This flag is set after building, so it overrides any value buildShareBundle may have
            // placed under that key.
            bundle.putBoolean("show_report_button", false);
            ReportDialogFragment dialog = ReportDialogFragment.newInstance(bundle);
            dialog.show(activity.getSupportFragmentManager(), dialog.getTag());
        }
        // The click is reported as unconsumed.
        return false;
    }
}
