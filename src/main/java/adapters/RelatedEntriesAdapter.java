/*
 * Adapts a list of entries to RecyclerView rows whose whole row view is a TextView. setEntries
 * swaps the list and redraws every row. Each bound row gets its own click listener, which passes
 * that row's entry url to the Listener.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.allzimbabwenews.R;

import entities.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of entries showing their titles; a click hands the entry's url to the listener.
 */
public final class RelatedEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void openLink(String url);
    }

    public final Context context;
    public final Listener listener;
    /**
     * Starts empty, so getItemCount returns 0 before setEntries; setEntries stores the caller's
     * list itself, so later outside changes show only after another notify.
     */
    public List<Entry> entries = new ArrayList<>();

    public RelatedEntriesAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setEntries(List<Entry> entries) {
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must be a TextView, because onBindViewHolder casts itemView
        // to one; the empty anonymous subclass is there because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related_entry, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The entry is captured when the row is bound, so a click opens the url of the entry bound
        // last time, even if the list changes without a rebind.
        final Entry entry = entries.get(position);
        ((TextView) holder.itemView).setText(entry.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.openLink(entry.url);
            }
        });
    }
}
