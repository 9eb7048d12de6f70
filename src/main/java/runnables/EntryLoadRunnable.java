/*
 * Meant to run off the main thread: owner is the UrlEntryLoader that does the lookup, and target
 * is the fragment that shows the result. The lookup runs on the calling thread, and its outcome is
 * posted to the main looper. Any kind other than 9 does nothing.
 */
package runnables;

import android.os.Handler;
import android.os.Looper;

import entities.Entry;
import entrydetail.EntryDetailFragment;

/**
 * kind 9 (UrlEntryLoader, fragment), off the main thread: the stored entry with the clicked url is
 * shown in the fragment; a url with none goes to openLink.
 */
public final class EntryLoadRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;

    public EntryLoadRunnable(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                final EntryDetailFragment.UrlEntryLoader loader = (EntryDetailFragment.UrlEntryLoader) owner;
                final EntryDetailFragment fragment = (EntryDetailFragment) target;
                // The database lookup runs here, before the post, on the thread that runs this
                // Runnable.
                final Entry entry = loader.findEntryByUrl();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been removed while the lookup ran; its result is
                        // then dropped.
                        if (!fragment.isAdded()) {
                            return;
                        }
                        if (entry != null) {
                            // entryId is set before reloadEntry runs, so the reload sees the found
                            // entry's id.
                            fragment.entryId = entry.id;
                            fragment.reloadEntry();
                        } else {
                            fragment.openLink(loader.url);
                        }
                    }
                });
                return;
            }
        }
    }
}
