/*
 * Click handler that closes the given dialog and then ends the activity, used as an exit action.
 */
package listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import feed.reader.app.ui.activities.NoneActivity;

public final class ExitDialogClickListener implements View.OnClickListener {

    public final NoneActivity activity;
    public final Dialog dialog;

    public ExitDialogClickListener(NoneActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        dialog.dismiss();
        try {
            // finishAffinity also finishes the activities below this one in the task that share
            // its affinity; if it throws, only this activity is finished instead.
            activity.finishAffinity();
        } catch (Exception e) {
            activity.finish();
        }
    }
}
