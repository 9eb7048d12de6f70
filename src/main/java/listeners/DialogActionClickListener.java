/*
 * Click handler that closes the dialog it was built with and hands the stored url to
 * AppUtils.openUrl with the activity as context.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import feed.reader.app.ui.activities.NoneActivity;
import utils.AppUtils;

public final class DialogActionClickListener implements View.OnClickListener {

    public final NoneActivity activity;
    public final Dialog dialog;
    /**
     * Fixed at construction, so every click on the same listener opens the same url.
     */
    public final String url;

    public DialogActionClickListener(NoneActivity activity, Dialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed first, then url is passed to openUrl.
        dialog.dismiss();
        AppUtils.openUrl(activity, this.url);
    }
}
