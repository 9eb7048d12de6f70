package youtube.ads;

import android.view.View;

/**
 * Attach to a view whose long press should be swallowed entirely.
 */
public final class LongClickConsumer implements View.OnLongClickListener {

    // Consumes the long click without doing anything else.
    @Override
    public final boolean onLongClick(View v) {
        // Returning true marks the event handled, so no context menu follows.
        return true;
    }
}
