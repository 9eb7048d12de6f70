/*
 * A notice screen. It shows the intent's message, sets click handlers on the back and close views,
 * and copies on a long click of the action button. A click on the action button opens a dialog
 * with the same message, whose open button gets the intent's url and whose exit button gets
 * ExitDialogClickListener.
 */
package feed.reader.app.ui.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.allzimbabwenews.R;

import listeners.CopyTextLongClickListener;
import listeners.DialogActionClickListener;
import listeners.ExitDialogClickListener;
import listeners.ReportAndroidClickListener;
import listeners.ReportOptionClickListener;

/**
 * Shows the intent's message; its action asks whether to open the intent's url or leave the app.
 */
public class NoneActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_none);
        ((TextView) findViewById(R.id.noneMessage)).setText(getIntent().getStringExtra("message"));
        // Both listeners get kind 0 and this activity.
        findViewById(R.id.noneBack).setOnClickListener(new ReportAndroidClickListener(0, this));
        findViewById(R.id.noneClose).setOnClickListener(new ReportOptionClickListener(0, this));
        Button action = findViewById(R.id.noneAction);
        // A long click passes the button itself to CopyTextLongClickListener.
        action.setOnLongClickListener(new CopyTextLongClickListener(this, action));
        action.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The buttons are set with null listeners and replaced after show(), because getButton
        // returns a button only once the dialog is shown. A listener set straight on the button
        // also skips the dialog's own dismiss, so each listener gets the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getIntent().getStringExtra("message"))
                .setPositiveButton(R.string.none_open, null)
                .setNegativeButton(R.string.none_exit, null)
                .show();
        // The open button receives the url extra, which MainActivity fills from remote config's
        // none_url.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new DialogActionClickListener(this, dialog, getIntent().getStringExtra("url")));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new ExitDialogClickListener(this, dialog));
    }
}
