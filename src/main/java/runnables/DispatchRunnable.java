/*
 * A Runnable whose kind picks the action on target. Kind 9 finishes the activity on whatever
 * thread runs it. Kind 10 writes the database on the calling thread, then posts the in-memory
 * update to the main looper, so the fragment's field and menu change only on the UI thread. Any
 * other kind does nothing.
 */
package runnables;

import android.os.Handler;
import android.os.Looper;

import components.AppComponent;
import entrydetail.EntryDetailFragment;
import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.ui.activities.MyWebViewActivity;

/**
 * kind 9 finishes the MyWebViewActivity target; kind 10 (EntryDetailFragment, off the main thread)
 * toggles the entry's bookmark in the database, then the fragment's bookmarkState and menu.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9:
                ((MyWebViewActivity) target).finish();
                return;
            case 10: {
                final EntryDetailFragment fragment = (EntryDetailFragment) target;
                // Only 1 counts as bookmarked: 1 becomes 0 and any other value becomes 1.
                final int state = fragment.bookmarkState == 1 ? 0 : 1;
                // A detached fragment makes requireContext throw; that, or a database error, ends
                // the run with bookmarkState unchanged.
                try {
                    AppComponent comp = ((MyApplication) fragment.requireContext().getApplicationContext()).getAppComponent();
                    ((AppDatabase) comp.database).entryDao().setBookmarked(fragment.entryId, state);
                } catch (Exception ignored) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // bookmarkState is set even if the fragment was detached meanwhile; only
                        // the menu refresh needs it to be added.
                        fragment.bookmarkState = state;
                        if (fragment.isAdded()) {
                            fragment.requireActivity().invalidateOptionsMenu();
                        }
                    }
                });
                return;
            }
        }
    }
}
