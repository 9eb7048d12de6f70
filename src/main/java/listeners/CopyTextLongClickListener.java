/*
 * Long-click handler that pops the stored button's current label up as a toast, using the activity
 * as the toast's context.
 */
package listeners;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import feed.reader.app.ui.activities.NoneActivity;

public final class CopyTextLongClickListener implements View.OnLongClickListener {

    public final NoneActivity activity;
    public final Button button;

    public CopyTextLongClickListener(NoneActivity activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Shows the button's text as a short toast.
        Toast.makeText(activity, button.getText(), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long click unconsumed, so the view may still run its other
        // long-press handling after the toast.
        return false;
    }
}
