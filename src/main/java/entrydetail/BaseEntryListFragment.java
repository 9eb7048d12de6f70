/*
 * Abstract base for lists of entry titles read from the Room database. onCreateView wires the
 * views and fetches the AppComponent, then load runs the subclass's query on diskIO and posts the
 * result to the main thread. There show stores the entries and their titles in the same order and
 * stops the spinner. Pull-to-refresh only enqueues the entries work, and taps build a detail
 * bundle and pass it to open, which subclasses override.
 */
package entrydetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.allzimbabwenews.R;

import adapters.TitleAdapter;
import components.AppComponent;
import entities.Entry;
import feed.reader.app.MyApplication;
import feed.reader.app.db.EntryDao;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;
import feed.reader.app.ui.view.RecyclerEmptyErrorView;
import feed.reader.app.work.EntriesWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * The part the entry lists share: a pull-to-refresh list of entry titles read off the main thread.
 * A tap builds the entry's bundle and hands it to open().
 */
public abstract class BaseEntryListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, TitleAdapter.Listener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerEmptyErrorView recyclerView;
    public final TitleAdapter adapter = new TitleAdapter(this);
    /**
     * Kept in the same order as the adapter's titles so a tapped position indexes the same entry;
     * show replaces it whole.
     */
    public List<Entry> entries = new ArrayList<>();
    public AppComponent appComponent;

    /** The entries to show; runs on the disk executor. */
    public abstract List<Entry> query(EntryDao dao);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entry_list, container, false);
        appComponent = ((MyApplication) requireActivity().getApplication()).getAppComponent();
        swipeRefreshLayout = v.findViewById(R.id.entry_swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = v.findViewById(R.id.entry_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(v.findViewById(R.id.entry_empty_view));
        // Needs appComponent and the views set above, so it runs last.
        load();
        return v;
    }

    @Override
    public void onRefresh() {
        // Only schedules the fetch; the spinner stays on until the next show call.
        EntriesWorker.enqueue(requireContext());
    }

    public void load() {
        // The query runs on the disk executor because the database must not be read on the main
        // thread.
        appComponent.diskIO.execute(() -> {
            List<Entry> list = query(appComponent.database.entryDao());
            // show touches views and the adapter, so the result goes back to the main thread
            // first.
            new Handler(Looper.getMainLooper()).post(() -> show(list));
        });
    }

    public void show(List<Entry> list) {
        entries = list;
        List<String> titles = new ArrayList<>();
        for (Entry entry : list) titles.add(entry.title);
        adapter.setTitles(titles);
        // Stops a spinner turned on by a pull or by the refresh runnables.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(int position) {
        // Relies on entries and the adapter's titles being in the same order, which show keeps.
        Entry entry = entries.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", entry.catId);
        bundle.putInt("entry_id", entry.id);
        bundle.putString("post_id", entry.postId);
        bundle.putString("title", entry.title);
        bundle.putString("thumb_url", entry.thumbUrl);
        // The keys here are the ones the detail screen reads from i_bundle.
        bundle.putString("b_url", entry.url);
        open(entry, bundle);
    }

    /**
     * Default opening path; subclasses override it to show an interstitial first or to open
     * through another path.
     */
    public void open(Entry entry, Bundle bundle) {
        openDetail(bundle);
    }

    public void openDetail(Bundle bundle) {
        Intent intent = new Intent(requireContext(), EntryDetailsActivity.class);
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("is_single_layout", false);
        startActivity(intent);
    }
}
