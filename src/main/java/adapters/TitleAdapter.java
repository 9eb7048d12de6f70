/*
 * Binds a list of strings to rows from the platform's simple_list_item_1 layout and reports taps
 * by position; callers keep their own list in the same order and index it with that position.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of titles for the entry lists and the video modules; a tap reports the row's position.
 */
public final class TitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Listener {
        void onItemClick(int position);
    }

    public final Listener listener;
    public List<String> titles = new ArrayList<>();

    public TitleAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(titles.get(position));
        // The position is read at click time, not captured at bind time, so it follows later
        // moves; while the row is being removed it can be RecyclerView.NO_POSITION (-1), and
        // listeners receive that value unchanged.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }
}
