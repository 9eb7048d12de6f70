/*
 * Home list of the latest entries. The preference listener lives from onCreate to onDestroy, and
 * the entries work is watched by tag through a ViewActionAdapter built with FRAGMENT_ID and 1.
 * show adds a one-time automatic refresh when the stored list is empty. open defers to the
 * activity's interstitial when one is loaded.
 */
package entrydetail;

import android.os.Bundle;
import android.view.View;

import androidx.work.WorkManager;

import app.sidesheet.ViewActionAdapter;
import entities.Entry;
import feed.reader.app.db.EntryDao;
import feed.reader.app.ui.activities.MainActivity;
import feed.reader.app.work.EntriesWorker;
import utils.PrefUtils;
import youtube.ads.PrefListener;

import java.util.List;

/**
 * The latest entries, the home list. An entry tapped while an interstitial is loaded waits in
 * pendingBundle until the ad closes.
 */
public final class EntryListFragment extends BaseEntryListFragment {
    public static final int FRAGMENT_ID = 1;
    public final PrefListener listener = new PrefListener(1, this);
    /**
     * Fields of this instance, so a recreated fragment starts with both false and may auto-refresh
     * once more.
     */
    public boolean interstitialOpened, autoRefreshed;
    /**
     * Holds the tapped entry's bundle while the interstitial shows; later taps overwrite it.
     */
    public Bundle pendingBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrefUtils.registerListener(requireContext(), listener);
    }

    @Override
    public void onDestroy() {
        PrefUtils.unregisterListener(requireContext(), listener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(EntriesWorker.TAG)
                .observe(getViewLifecycleOwner(), new ViewActionAdapter(FRAGMENT_ID, 1, this));
    }

    @Override
    public List<Entry> query(EntryDao dao) {
        return dao.getLatest();
    }

    @Override
    public void show(List<Entry> list) {
        super.show(list);
        // An empty store fetches the feed once by itself.
        if (list.isEmpty() && !autoRefreshed) {
            autoRefreshed = true;
            // Enqueues the entries work; if the store is still empty afterwards, the next empty
            // show does not enqueue again.
            onRefresh();
        }
    }

    public void reloadEntries() {
        load();
    }

    @Override
    public void open(Entry entry, Bundle bundle) {
        MainActivity activity = (MainActivity) requireActivity();
        // When an ad is ready the detail does not open here; the bundle waits in pendingBundle.
        if (activity.isInterstitialLoaded()) {
            pendingBundle = bundle;
            activity.showInterstitial();
        } else {
            openDetail(bundle);
        }
    }
}
