/*
 * Receives VideoChromeClient's full-screen toggles and applies them to the activity that hosts the
 * fragment, changing the action bar and the window flag together. Only kind 4 is handled; any
 * other kind ignores the call.
 */
package listeners;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import entrydetail.EntryDetailFragment;
import webclients.VideoChromeClient;

/**
 * kind 4 (EntryDetailFragment): full-screen video hides the action bar and sets the window's
 * full-screen flag; leaving it undoes both.
 */
public final class FullscreenListener implements VideoChromeClient.ToggledFullscreenCallback {

    public final int kind;
    public final Object target;

    public FullscreenListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void toggledFullscreen(boolean fullscreen) {
        switch (kind) {
            case 4: {
                EntryDetailFragment fragment = (EntryDetailFragment) target;
                // A fragment that is no longer added has no activity, and requireActivity would
                // throw, so the toggle is dropped.
                if (fragment.isAdded()) {
                    AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
                    if (fullscreen) {
                        // The activity must have a support action bar; leaving full screen undoes
                        // both steps in the same order.
                        activity.getSupportActionBar().hide();
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        activity.getSupportActionBar().show();
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
                return;
            }
        }
    }
}
