package runnables;

import app.videolist.VideoListFragment;
import entrydetail.EntryListFragment;
import utils.PrefUtils;

/**
 * Kind 9 opens the entry an EntryListFragment held back for the interstitial; kind 10 registers a
 * VideoListFragment's preference listener again.
 */
public final class OpenEntryOrRegisterRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public OpenEntryOrRegisterRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                EntryListFragment fragment = (EntryListFragment) target;
                fragment.openDetail(fragment.pendingBundle);
                fragment.pendingBundle = null;
                break;
            }
            case 10: {
                VideoListFragment fragment = (VideoListFragment) target;
                // Posted from onResume: a fragment paused or gone meanwhile is left alone.
                if (fragment.isResumed()) PrefUtils.registerListener(fragment.requireContext(), fragment.getListener());
                break;
            }
        }
    }
}
