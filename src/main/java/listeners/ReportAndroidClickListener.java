/*
 * Click handler that, by kind, either presses back on a NoneActivity (kind 0) or, for any other
 * kind, makes a ReportDialogFragment run its share action with ReportType.ANDROID and the
 * fragment's own arguments, then closes its dialog.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import dialogs.ReportDialogFragment;
import feed.reader.app.ui.activities.NoneActivity;
import model.ReportType;

public final class ReportAndroidClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ReportAndroidClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // A kind that does not match the target's type throws ClassCastException here or
                // in the default branch.
                NoneActivity activity = (NoneActivity) target;
                activity.onBackPressed();
                return;
            }
            default: {
                ReportDialogFragment fragment = (ReportDialogFragment) target;
                ReportType type = ReportType.ANDROID;
                // requireActivity throws IllegalStateException if the fragment is not attached to
                // an activity.
                fragment.handleShareAction(fragment.requireActivity(), fragment.getArguments(), type);
                Dialog dialog = fragment.getDialog();
                // getDialog returns null when the fragment is not currently backed by a dialog,
                // hence the check before dismissing.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
