/*
 * Search results list. The query string comes from the arguments in onCreate, and each load runs
 * the DAO search with it. Pull-to-refresh reloads from the database instead of enqueuing the
 * entries work. Taps do not use the detail bundle; they run TaskRunnable with the entry.
 */
package entrydetail;

import android.os.Bundle;

import entities.Entry;
import feed.reader.app.db.EntryDao;
import listeners.WebViewPrefListener;
import utils.PrefUtils;
import youtube.ads.TaskRunnable;

import java.util.List;

/**
 * The stored entries matching the search_query argument; a tap opens one through TaskRunnable.
 */
public final class EntryFragment extends BaseEntryListFragment {
    public final WebViewPrefListener listener = new WebViewPrefListener(1, this);
    public String searchQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set; a missing key leaves searchQuery
        // null.
        searchQuery = requireArguments().getString("search_query");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so preference changes made while paused are not seen.
        PrefUtils.registerListener(requireContext(), listener);
    }

    @Override
    public void onPause() {
        PrefUtils.unregisterListener(requireContext(), listener);
        super.onPause();
    }

    @Override
    public List<Entry> query(EntryDao dao) {
        return dao.search(searchQuery);
    }

    @Override
    public void onRefresh() {
        // Reloads the search from the database and does not fetch the feed.
        load();
    }

    @Override
    public void open(Entry entry, Bundle bundle) {
        // The bundle built by onItemClick goes unused; TaskRunnable gets the entry's catId, the
        // entry and the AppComponent.
        new TaskRunnable(this, entry.catId, entry, appComponent, 1).run();
    }
}
