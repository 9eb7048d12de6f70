// Stand-in for the third-party ad-adapter library (no registry serves it): ad rows mixed into a wrapped list.
package adwrapper;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdRowsAdapter<F extends AdRowsAdapter.Fetcher<?>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int AD_ROW = 1000;
    public final Calculator calculator = new Calculator();
    public final F fetcher;
    public RecyclerView.Adapter adapter;

    protected AdRowsAdapter(F fetcher) {
        this.fetcher = fetcher;
        fetcher.wrapper = this;
    }

    protected abstract RecyclerView.ViewHolder createAdHolder(ViewGroup parent);

    protected abstract void bindAd(RecyclerView.ViewHolder holder, int index);

    int ads() {
        return calculator.adsShown(fetcher.fetchedCount(), adapter.getItemCount());
    }

    int original(int position) {
        return calculator.originalPosition(position, fetcher.fetchedCount(), adapter.getItemCount());
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + ads();
    }

    @Override
    public int getItemViewType(int position) {
        return calculator.adIndex(position, ads()) >= 0 ? AD_ROW : adapter.getItemViewType(original(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == AD_ROW ? createAdHolder(parent) : adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int ad = calculator.adIndex(position, ads());
        if (ad >= 0) bindAd(holder, ad);
        else adapter.onBindViewHolder(holder, original(position));
    }

    // Ad k sits at firstAdIndex + k * (itemsBetweenAds + 1), once the list has the items before it.
    public static final class Calculator {
        public int firstAdIndex;
        public int itemsBetweenAds;
        public int adLimit;

        public int adsShown(int fetchedAds, int sourceCount) {
            int slots = sourceCount < firstAdIndex ? 0 : (sourceCount - firstAdIndex) / itemsBetweenAds + 1;
            return Math.min(Math.min(slots, adLimit), fetchedAds);
        }

        // The ad's index at a row, or -1 for a row of the wrapped adapter.
        public int adIndex(int position, int ads) {
            int p = position - firstAdIndex;
            return p >= 0 && p % (itemsBetweenAds + 1) == 0 && p / (itemsBetweenAds + 1) < ads ? p / (itemsBetweenAds + 1) : -1;
        }

        public int originalPosition(int position, int fetchedAds, int sourceCount) {
            int before = position < firstAdIndex ? 0 : (position - firstAdIndex) / (itemsBetweenAds + 1) + 1;
            return position - Math.min(before, adsShown(fetchedAds, sourceCount));
        }
    }

    // Loads ads one by one; each loaded ad joins ads and redraws the wrapper.
    public abstract static class Fetcher<T> {
        public final List<T> ads = new ArrayList<>();
        RecyclerView.Adapter<?> wrapper;
        int requested;

        public int fetchedCount() {
            return ads.size();
        }

        public void fetch(int count) {
            for (; requested < count; requested++) load();
        }

        protected void loaded(T ad) {
            ads.add(ad);
            wrapper.notifyDataSetChanged();
        }

        protected abstract void load();

        public abstract void destroy();
    }
}
