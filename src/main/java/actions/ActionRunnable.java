/*
 * Runs one deferred action on a target object, choosing the action by kind; the target must have
 * the type that kind expects.
 */
package actions;

import entrydetail.DetailListFragment;

/**
 * Kind 14 shows the refresh spinner of a DetailListFragment.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 14 does nothing; at kind 14 a target that is not a
        // DetailListFragment throws ClassCastException.
        switch (kind) {
            case 14:
                ((DetailListFragment) target).swipeRefreshLayout.setRefreshing(true);
                break;
        }
    }
}
