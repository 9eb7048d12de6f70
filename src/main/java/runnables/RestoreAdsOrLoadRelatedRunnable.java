package runnables;

import android.os.Handler;
import android.os.Looper;

import entities.Entry;
import entrydetail.EntryDetailFragment;
import feed.reader.app.ui.activities.MyWebViewActivity;

import java.util.List;

/**
 * Kind 9: restoreAfterAd on the MyWebViewActivity target; kind 11
 * (EntryDetailFragment, off the main thread): loads the related entries and shows them.
 */
public final class RestoreAdsOrLoadRelatedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public RestoreAdsOrLoadRelatedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 9: {
                MyWebViewActivity activity = (MyWebViewActivity) target;
                activity.restoreAfterAd(activity);
                return;
            }
            case 11: {
                final EntryDetailFragment fragment = (EntryDetailFragment) target;
                final List<Entry> items = new EntryDetailFragment.RelatedEntriesLoader(fragment).loadRelated();
                // A failed query (null) leaves the list as it is.
                if (items != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.relatedAdapter.setEntries(items);
                        }
                    });
                }
                return;
            }
        }
    }
}
