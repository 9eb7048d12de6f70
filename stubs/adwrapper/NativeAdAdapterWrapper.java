// Stand-in for the third-party ad-adapter library (no registry serves it): native ad rows.
package adwrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdAdapterWrapper extends AdRowsAdapter<AdRowsAdapter.Fetcher<NativeAd>> {
    public NativeAdViewBinder viewBinder;

    // Fills an inflated ad row of layoutId.
    public abstract static class NativeAdViewBinder {
        public int layoutId;

        public abstract void bind(View view, NativeAd ad);
    }

    public NativeAdAdapterWrapper(final Context context, final String unitId) {
        super(new Fetcher<NativeAd>() {
            @Override
            protected void load() {
                new AdLoader.Builder(context, unitId).forNativeAd(this::loaded).build().loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void destroy() {
                for (NativeAd ad : ads) ad.destroy();
            }
        });
    }

    public void attachAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new WrappedDataObserver(this, calculator, fetcher));
    }

    public int adsCount() {
        return ads();
    }

    @Override
    protected RecyclerView.ViewHolder createAdHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewBinder.layoutId, parent, false)) { };
    }

    @Override
    protected void bindAd(RecyclerView.ViewHolder holder, int index) {
        viewBinder.bind(holder.itemView, fetcher.ads.get(index));
    }
}
