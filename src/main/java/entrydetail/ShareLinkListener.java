/*
 * Share action for an image's context menu item. Clicking the item sends the stored url as plain
 * text through a system chooser titled with the share string, started from the fragment.
 */
package entrydetail;

import android.content.Intent;
import android.view.MenuItem;

import com.app.allzimbabwenews.R;

/**
 * Image context menu item: shares the image url as text.
 */
public final class ShareLinkListener implements MenuItem.OnMenuItemClickListener {

    public final EntryDetailFragment fragment;
    public final String url;

    public ShareLinkListener(EntryDetailFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.share)));
        // Returning true marks the click as handled, so the menu does not pass it on.
        return true;
    }
}
