/*
 * Lists video modules read from remote config and opens the chosen one. onCreateView builds the
 * list and parses the config through onModuleVersionChanged, which rebuilds items and the
 * adapter's titles together in one pass, so a tap position indexes both. A tap defers to the
 * activity's interstitial when one is loaded, parking the item in pendingItem instead of opening
 * it; otherwise openItem passes the bundle as the arguments of a new VideoListFragment.
 */
package content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapters.TitleAdapter;
import app.videolist.VideoListFragment;
import feed.reader.app.ui.activities.MainActivity;
import listeners.PrefChangeDispatcher;
import remoteconfig.RemoteConfig;
import utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The video modules of remote config module_mav_json ({"modules":[{kind_id, title, unique_id,
 * is_channel}]}); a tap opens the module's VideoListFragment, or waits in pendingItem while an
 * interstitial shows.
 */
public final class ContentFragment extends Fragment implements TitleAdapter.Listener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the view is
     * destroyed and recreated.
     */
    public final PrefChangeDispatcher listener = new PrefChangeDispatcher(1, this);
    public final TitleAdapter adapter = new TitleAdapter(this);
    /**
     * Kept in step with the adapter's titles: index i holds the bundle whose title is row i.
     */
    public List<Bundle> items = new ArrayList<>();
    /**
     * Set only when an interstitial is shown; a later tap before it is used overwrites it.
     */
    public Bundle pendingItem;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        onModuleVersionChanged();
        return list;
    }

    public void onModuleVersionChanged() {
        // A fresh list, not a cleared one, so a failed parse leaves only the modules read in this
        // pass.
        items = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        try {
            // Both lists are appended only after every field of a module parses, so a
            // JSONException part way through keeps the earlier modules; for example, a bad third
            // module leaves two rows.
            JSONArray modules = new JSONObject(RemoteConfig.getInstance().getString("module_mav_json")).getJSONArray("modules");
            for (int i = 0; i < modules.length(); i++) {
                JSONObject module = modules.getJSONObject(i);
                // These keys become the VideoListFragment's arguments in openItem.
                Bundle item = new Bundle();
                item.putInt("kind_id", module.getInt("kind_id"));
                item.putString("title", module.getString("title"));
                item.putString("unique_id", module.getString("unique_id"));
                item.putInt("is_channel", module.getInt("is_channel"));
                items.add(item);
                titles.add(module.getString("title"));
            }
        } catch (JSONException ignored) {
            // No modules when the value is missing or not valid JSON.
        }
        adapter.setTitles(titles);
    }

    @Override
    public void onItemClick(int position) {
        MainActivity activity = (MainActivity) requireActivity();
        if (activity.isInterstitialLoaded()) {
            pendingItem = items.get(position);
            activity.showInterstitial();
        } else {
            openItem(items.get(position));
        }
    }

    public void openItem(Bundle item) {
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(item);
        ((MainActivity) requireActivity()).showFragment(fragment);
    }
}
