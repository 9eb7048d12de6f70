// Stand-in for the third-party ad-adapter library (no registry serves it): forwards the wrapped list's changes.
package adwrapper;

import androidx.recyclerview.widget.RecyclerView;

public final class WrappedDataObserver extends RecyclerView.AdapterDataObserver {
    final AdRowsAdapter<?> wrapper;
    final AdRowsAdapter.Calculator calculator;
    final AdRowsAdapter.Fetcher<?> fetcher;

    public WrappedDataObserver(AdRowsAdapter<?> wrapper, AdRowsAdapter.Calculator calculator, AdRowsAdapter.Fetcher<?> fetcher) {
        this.wrapper = wrapper;
        this.calculator = calculator;
        this.fetcher = fetcher;
    }

    @Override
    public void onChanged() {
        // One ad for each slot the changed list has room for, then the mixed list is redrawn.
        fetcher.fetch(calculator.adsShown(Integer.MAX_VALUE, wrapper.adapter.getItemCount()));
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(int start, int count) {
        onChanged();
    }

    @Override
    public void onItemRangeInserted(int start, int count) {
        onChanged();
    }

    @Override
    public void onItemRangeRemoved(int start, int count) {
        onChanged();
    }

    @Override
    public void onItemRangeMoved(int from, int to, int count) {
        onChanged();
    }
}
