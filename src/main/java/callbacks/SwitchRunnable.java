/*
 * Runs one deferred action on a target object, choosing the action by kind; the target must have
 * the type that kind expects.
 */
package callbacks;

import entrydetail.EntryListFragment;

/**
 * Kind 20 shows the refresh spinner of an EntryListFragment.
 */
public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SwitchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 20 does nothing; at kind 20 a target that is not an
        // EntryListFragment throws ClassCastException.
        switch (kind) {
            case 20:
                ((EntryListFragment) target).swipeRefreshLayout.setRefreshing(true);
                break;
        }
    }
}
