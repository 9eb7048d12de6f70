// Stand-in for the third-party ad-adapter library (no registry serves it): banner ad rows.
package banneradwrapper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adwrapper.AdRowsAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BannerAdAdapterWrapper extends AdRowsAdapter<BannerAdAdapterWrapper.BannerFetcher> {
    public AdViewHandler adViewHandler;

    public BannerAdAdapterWrapper() {
        super(new BannerFetcher());
    }

    public void preloadAds(int count) {
        fetcher.fetch(count);
    }

    public void resume() {
        for (AdView ad : fetcher.ads) ad.resume();
    }

    public void pause() {
        for (AdView ad : fetcher.ads) ad.pause();
    }

    @Override
    protected RecyclerView.ViewHolder createAdHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(adViewHandler.wrapperView(parent)) { };
    }

    @Override
    protected void bindAd(RecyclerView.ViewHolder holder, int index) {
        adViewHandler.bind((ViewGroup) holder.itemView, fetcher.ads.get(index));
    }

    // The app's row holding a banner.
    public interface AdViewHandler {
        ViewGroup wrapperView(ViewGroup parent);

        void bind(ViewGroup wrapper, AdView adView);
    }

    // Ties the wrapper to its host activity, whose context builds the ad views.
    public class Listener {
        public Listener(Activity activity) {
            fetcher.context = activity;
        }
    }

    public static final class Configs extends ArrayList<BannerAdConfig> {
        public BannerAdConfig firstConfig() {
            return get(0);
        }
    }

    public static final class BannerFetcher extends AdRowsAdapter.Fetcher<AdView> {
        public final Configs adConfigs = new Configs();
        public final List<String> testDeviceIds = new ArrayList<>();
        Context context;

        public void setAdConfigs(List<BannerAdConfig> configs) {
            adConfigs.clear();
            if (configs != null) adConfigs.addAll(configs);
        }

        @Override
        protected void load() {
            final AdView view = new AdView(context);
            view.setAdSize(adConfigs.firstConfig().adSize);
            view.setAdUnitId(adConfigs.firstConfig().unitId);
            view.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    loaded(view);
                }
            });
            view.loadAd(new AdRequest.Builder().build());
        }

        @Override
        public void destroy() {
            for (AdView ad : ads) ad.destroy();
        }
    }
}
