/*
 * Adapts one fixed target object to two callback roles, chosen by how the instance is built. As an
 * accessibility command, perform treats the target as a SideSheetBehavior and applies the stored
 * state, posting the work when the parent still has a layout pending. As a LiveData observer,
 * onChanged uses kind to decide which fragment the target is and reads the first WorkInfo of each
 * emitted list. Unfinished work schedules a delayed runnable on the fragment's refresh layout,
 * while finished work notifies AdManager with the stored state and reloads the fragment's data.
 */
package app.sidesheet;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

import java.util.List;

import entrydetail.DetailListFragment;
import entrydetail.EntryListFragment;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import androidx.work.WorkInfo;

import utils.AdManager;

import actions.ActionRunnable;
import callbacks.SwitchRunnable;
import handlers.StateRunnable;

public final class ViewActionAdapter implements AccessibilityViewCommand, Observer {
    /**
     * A value of 1 makes onChanged treat target as an EntryListFragment, and any other value as a
     * DetailListFragment; perform ignores it.
     */
    public final int kind;
    public final Object target;
    /**
     * The sheet state that perform applies, and the value passed to AdManager.notifyCompleted in
     * onChanged.
     */
    public final int state;

    @Override // androidx.core.view.accessibility.AccessibilityViewCommand
    public final boolean perform(View view, CommandArguments arguments) {
        SideSheetBehavior sheetBehavior = (SideSheetBehavior) this.target;
        // Throws NullPointerException for a null target before the state is checked.
        sheetBehavior.getClass();
        int state = this.state;
        // For example, state 2 throws with the message "STATE_SETTLING should not be set
        // externally."
        if (state == 1 || state == 2) {
            throw new IllegalArgumentException("STATE_" + (state == 1 ? "DRAGGING" : "SETTLING") + " should not be set externally.");
        }
        // The sheet view is the view this command runs on.
        if (view != null) {
            StateRunnable settleTask = new StateRunnable(state, 1, sheetBehavior);
            ViewParent parent = view.getParent();
            boolean deferToLayout = false;
            // Deferral needs both a parent with a pending layout request and an attached view, so
            // a detached view runs the task at once.
            if (parent != null && parent.isLayoutRequested()) {
                if (ViewCompat.isAttachedToWindow(view)) {
                    deferToLayout = true;
                }
            }
            // Wait for the pending layout pass before applying the state
            if (deferToLayout) {
                view.post(settleTask);
            } else {
                settleTask.run();
            }
        } else {
            // With no view, the behavior receives the state directly.
            sheetBehavior.setState(state);
        }
        // Reports the command as handled whether the task ran, was posted, or was skipped.
        return true;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int kind = this.kind;
        int state = this.state;
        Object target = this.target;
        switch (kind) {
            case 1:
                EntryListFragment entryListFragment = (EntryListFragment) target;
                List list = (List) obj;
                entryListFragment.getClass();
                // A null or empty list does nothing, and only the first WorkInfo is consulted.
                if (list != null && !list.isEmpty()) {
                    if (!((WorkInfo) list.get(0)).getState().isFinished()) {
                        SwipeRefreshLayout swipeRefreshLayout = entryListFragment.swipeRefreshLayout;
                        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                            // Unfinished work posts a runnable after 150 ms. Nothing happens if
                            // the layout is null or already refreshing.
                            swipeRefreshLayout.postOnAnimationDelayed(new SwitchRunnable(20, entryListFragment), 150L);
                            return;
                        }
                        return;
                    }
                    // isFinished is true for succeeded, failed and cancelled work alike, so all
                    // three notify and reload.
                    AdManager.notifyCompleted(entryListFragment.requireActivity(), state, true);
                    entryListFragment.reloadEntries();
                    return;
                }
                return;
            default:
                // Mirrors the kind 1 branch, using ActionRunnable and reloadItems for the detail
                // fragment.
                DetailListFragment listFragment = (DetailListFragment) target;
                List list2 = (List) obj;
                listFragment.getClass();
                if (list2 != null && !list2.isEmpty()) {
                    if (!((WorkInfo) list2.get(0)).getState().isFinished()) {
                        SwipeRefreshLayout swipeRefreshLayout2 = listFragment.swipeRefreshLayout;
                        if (swipeRefreshLayout2 != null && !swipeRefreshLayout2.isRefreshing()) {
                            swipeRefreshLayout2.postOnAnimationDelayed(new ActionRunnable(14, listFragment), 150L);
                            return;
                        }
                        return;
                    }
                    AdManager.notifyCompleted(listFragment.requireActivity(), state, true);
                    listFragment.reloadItems();
                    return;
                }
                return;
        }
    }

    /**
     * Arguments come in the order state, kind, target, which differs from the field order.
     */
    public ViewActionAdapter(int state, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.state = state;
    }
}
