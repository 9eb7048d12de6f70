/*
 * Context-menu handler that opens its url through AppUtils.openUrl with the fragment's activity.
 */
package entrydetail;

import android.view.MenuItem;

import utils.AppUtils;

/**
 * Image context menu item: opens the image url outside the app.
 */
public final class OpenInBrowserListener implements MenuItem.OnMenuItemClickListener {

    public final EntryDetailFragment fragment;
    public final String url;

    public OpenInBrowserListener(EntryDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        AppUtils.openUrl(fragment.requireActivity(), url);
        // Returns true to mark the menu click as handled.
        return true;
    }
}
