/*
 * Keeps two optional companion views in step with the adapter's item count. Each setter and each
 * observed adapter change calls update, which reads getItemCount and gives the empty view and the
 * title view opposite visibilities. The setters may be called in any order, since each one runs
 * update again.
 */
package feed.reader.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows its empty view while the adapter holds no item, and its title view
 * only while it holds some.
 */
public class RecyclerEmptyErrorView extends RecyclerView {
    public View emptyView;
    public TextView recommendedTitleView;

    /**
     * Handles only change, insert and remove notifications; moves and in-place range changes keep
     * the count the same and are not observed.
     */
    public final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            update();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            update();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            update();
        }
    };

    public RecyclerEmptyErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // The adapter must not be null, since the observer is registered on it directly.
        adapter.registerAdapterDataObserver(observer);
        update();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        update();
    }

    public void setRecommendedTitleView(TextView view) {
        recommendedTitleView = view;
        update();
    }

    public void update() {
        // No adapter counts as empty: before setAdapter the empty view shows and the title view is
        // GONE.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        if (emptyView != null) emptyView.setVisibility(empty ? VISIBLE : GONE);
        if (recommendedTitleView != null) recommendedTitleView.setVisibility(empty ? GONE : VISIBLE);
    }
}
