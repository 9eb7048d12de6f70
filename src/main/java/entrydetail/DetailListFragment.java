/*
 * Bookmarked entries list. It queries the DAO's bookmarked entries and watches the entries work by
 * its tag through a ViewActionAdapter built with FRAGMENT_ID and 0.
 */
package entrydetail;

import android.os.Bundle;
import android.view.View;

import androidx.work.WorkManager;

import app.sidesheet.ViewActionAdapter;
import entities.Entry;
import feed.reader.app.db.EntryDao;
import feed.reader.app.work.EntriesWorker;

import java.util.List;

/**
 * The bookmarked entries.
 */
public final class DetailListFragment extends BaseEntryListFragment {
    public static final int FRAGMENT_ID = 2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Observed with the view lifecycle owner, so the observer stops when the view is
        // destroyed, not only when the fragment is.
        WorkManager.getInstance(requireContext()).getWorkInfosByTagLiveData(EntriesWorker.TAG)
                .observe(getViewLifecycleOwner(), new ViewActionAdapter(FRAGMENT_ID, 0, this));
    }

    @Override
    public List<Entry> query(EntryDao dao) {
        return dao.getBookmarked();
    }

    /**
     * Reruns the query so bookmark changes show.
     */
    public void reloadItems() {
        load();
    }
}
