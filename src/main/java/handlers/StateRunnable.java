/*
 * Wraps a SideSheetBehavior.setState call as a Runnable so it can run later. The constructor takes
 * the state first and the kind second, and any kind other than 1 makes run do nothing.
 */
package handlers;

import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Kind 1 applies state to the SideSheetBehavior target.
 */
public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int state;

    public StateRunnable(int state, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                ((SideSheetBehavior) target).setState(state);
                break;
        }
    }
}
