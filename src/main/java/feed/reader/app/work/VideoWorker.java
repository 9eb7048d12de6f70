/*
 * Reads kind_id, is_channel, load_more and unique_id from its input data, builds one YouTube Data
 * API request, turns the items of the answer into Video rows tagged with the kind and inserts
 * them. PrefUtils keeps a page token per kind. A first load asks with an empty token, and each
 * success saves nextPageToken, or "" after the last page; a later load_more run reads that token
 * back. An error in any step returns Result.failure and leaves the saved token as it was.
 */
package feed.reader.app.work;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonElement;

import entities.Video;
import feed.reader.app.MyApplication;
import remoteconfig.RemoteConfig;
import utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page (20) of a channel's or playlist's videos from the YouTube Data API, stores them
 * under "kind_id" and keeps the next page token for the next "load_more".
 */
public class VideoWorker extends Worker {
    public VideoWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        Data input = getInputData();
        int kind = input.getInt("kind_id", 0);
        boolean channel = input.getBoolean("is_channel", false);
        boolean loadMore = input.getBoolean("load_more", false);
        // A first load always sends an empty token, which asks for the first page.
        String token = loadMore ? PrefUtils.getKindPref(context, kind) : "";
        // No saved token: there is no further page.
        if (loadMore && TextUtils.isEmpty(token)) return Result.success();
        RemoteConfig config = RemoteConfig.getInstance();
        String id = Uri.encode(input.getString("unique_id"));
        // Example: channel id UC1 gives base +
        // "search?part=snippet&channelId=UC1&order=date&type=video&maxResults=20&pageToken=&key=…",
        // and playlist PL1 gives "playlistItems?part=snippet&playlistId=PL1&…"; both the id and
        // the token are percent-encoded.
        String url = config.getString("youtube_api_base_url") + (channel
                ? "search?part=snippet&channelId=" + id + "&order=date&type=video"
                : "playlistItems?part=snippet&playlistId=" + id)
                + "&maxResults=20&pageToken=" + Uri.encode(token) + "&key=" + Uri.encode(config.getString("youtube_api_key"));
        try {
            Page page = EntriesWorker.get(url, Page.class);
            List<Video> videos = new ArrayList<>();
            for (Item item : page.items) {
                Video video = new Video();
                video.kind = kind;
                // Search items carry the id as an object holding videoId, while playlist items
                // carry a plain string id, so for playlists the id comes from snippet.resourceId.
                video.videoId = channel ? item.id.getAsJsonObject().get("videoId").getAsString() : item.snippet.resourceId.videoId;
                video.channelId = item.snippet.channelId;
                video.title = item.snippet.title;
                // Only the "medium" thumbnail is used; an item without one throws and fails the
                // whole page.
                video.thumbUrl = item.snippet.thumbnails.get("medium").url;
                // Only "live" sets isLive; any other value of liveBroadcastContent, or none,
                // leaves it false.
                video.isLive = "live".equals(item.snippet.liveBroadcastContent);
                videos.add(video);
            }
            ((MyApplication) context).getAppComponent().database.videoDao().insertAll(videos);
            // A null token marks the last page and is saved as "", so the next load_more stops at
            // the empty-token check.
            PrefUtils.saveKindPref(context, page.nextPageToken == null ? "" : page.nextPageToken, kind);
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }

    static final class Page {
        List<Item> items;
        String nextPageToken;
    }

    static final class Item {
        JsonElement id; // search: {"videoId": ...}; playlistItems: a string
        Snippet snippet;
    }

    static final class Snippet {
        String title, channelId, liveBroadcastContent;
        Ref resourceId;
        /**
         * Keyed by size name; Ref serves both as resourceId (videoId) and as a thumbnail (url).
         */
        Map<String, Ref> thumbnails;
    }

    static final class Ref {
        String videoId, url;
    }
}
