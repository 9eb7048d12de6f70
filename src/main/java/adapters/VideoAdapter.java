package adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.allzimbabwenews.R;

import entities.Video;

/**
 * The paged video rows of one module. A click maps the row's position through
 * Callbacks.toAdjustedPosition, so rows inside an ad wrapper still find their video.
 */
public final class VideoAdapter extends PagedListAdapter<Video, VideoAdapter.Holder> {
    public interface Callbacks {
        void openVideo(Bundle bundle);

        int toAdjustedPosition(int position);
    }

    static final DiffUtil.ItemCallback<Video> DIFF = new DiffUtil.ItemCallback<Video>() {
        @Override
        public boolean areItemsTheSame(Video a, Video b) {
            return a.id == b.id;
        }

        @Override
        public boolean areContentsTheSame(Video a, Video b) {
            return a.isLive == b.isLive && a.title.equals(b.title);
        }
    };

    final Context context;
    final Callbacks callbacks;
    // Live marks show on channel rows only (search reports live broadcasts, playlistItems does not).
    public boolean isChannel;
    // The most lines a row's title takes.
    public int state;
    public final ListState listState = new ListState();

    public VideoAdapter(Context context, Callbacks callbacks) {
        super(DIFF);
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Video video = getItem(position);
        holder.title.setMaxLines(state);
        // A placeholder row (not loaded yet) stays blank.
        if (video == null) {
            holder.title.setText("");
        } else {
            holder.title.setText(isChannel && video.isLive ? context.getString(R.string.video_live_title, video.title) : video.title);
        }
    }

    // Applies changed isChannel and state to the rows shown.
    public final class ListState {
        public void update() {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.video_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The absolute position is the ad wrapper's when one holds this adapter.
            Video video = getItem(callbacks.toAdjustedPosition(getAbsoluteAdapterPosition()));
            if (video != null) {
                Bundle bundle = new Bundle();
                bundle.putString("videoId", video.videoId);
                bundle.putString("channelId", video.channelId);
                bundle.putString("title", video.title);
                bundle.putBoolean("is_live", video.isLive);
                callbacks.openVideo(bundle);
            }
        }
    }
}
