package entrydetail;

import android.view.View;
import android.view.ViewTreeObserver;

import com.app.allzimbabwenews.R;

/**
 * Keeps the scroll position and loads the banner once, the first time its slot is on screen.
 */
public final class EntryScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    public final EntryDetailFragment fragment;

    public EntryScrollListener(EntryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChanged() {
        // The root view is the NestedScrollView; null after onDestroyView.
        View view = fragment.getView();
        if (view != null) {
            fragment.lastScrollY = view.getScrollY();
            if (!fragment.adLoaded && view.findViewById(R.id.bannerRectPlaceholder).getLocalVisibleRect(EntryDetailFragment.tmpRect)) {
                fragment.adLoaded = true;
                fragment.loadBannerAd();
            }
        }
    }
}
