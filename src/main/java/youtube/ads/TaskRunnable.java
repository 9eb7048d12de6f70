/*
 * Runs one of several deferred tasks chosen by type and code. Type 0 works on the fullscreen
 * player activity: code 0 shows an interstitial, code 1 requests a fresh interstitial after an
 * earlier load failure, and code -100 sends certain player errors to the video's short link
 * outside the app. Any other type opens an entry from an EntryFragment in a video player,
 * externally, or in EntryDetailActivity, and then logs the view. Fields are set once in the
 * constructor, and each run casts them to the types its branch expects.
 */
package youtube.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import runnables.ShowEntryOrMarkReadRunnable;

import entities.Entry;

import entrydetail.EntryFragment;

import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

import java.util.Objects;

import remoteconfig.RemoteConfig;

import utils.AdConfig;
import utils.AdManager;
import utils.AppUtils;
import utils.BannerAdLoader;
import youtube.YouTubeUtils;

import components.AppComponent;

import analytics.AnalyticsTracker;

public final class TaskRunnable implements Runnable {
    /**
     * 0 selects the player tasks; any other value selects the entry-opening task.
     */
    public final int type;

    /**
     * The meanings of owner, code, data and extra depend on type. For type 0 they are the activity
     * reference, the task code, the error reason and the player activity; otherwise they are the
     * fragment, the category id, the entry and the app component.
     */
    public final Object owner;
    public final int code;
    public final Object data;
    public final Object extra;

    @Override
    public final void run() {
        switch (type) {
            case 0:
                YoutubePlayerFsActivity.ActivityRef activityRef = (YoutubePlayerFsActivity.ActivityRef) owner;
                String reason = (String) data;
                final YoutubePlayerFsActivity activity = (YoutubePlayerFsActivity) extra;
                switch (code) {
                    case 0:
                        // The result is kept in interstitialShowing, which every code 1 run resets
                        // to false.
                        activity.interstitialShowing = activity.showInterstitial(activity);
                        break;

                    case 1:
                        if (activity.reloadInterstitial) {
                            // The flag is cleared before trying, so one failure report leads to
                            // one reload attempt even if this attempt throws.
                            activity.reloadInterstitial = false;
                            try {
                                // Objects.equals tolerates a missing extra: with no activity_name
                                // the check passes.
                                boolean intentSkipCheck = !Objects.equals(activity.getIntent().getStringExtra("activity_name"), "DeepLinkActivity");
                                boolean adFree = AdManager.isAdFree(activity);
                                if (!activity.skipInterstitial && intentSkipCheck && !adFree) {
                                    String adService = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");
                                    boolean adReady = false;
                                    // An unrecognised service name leaves adReady false, but the
                                    // second switch then matches nothing, so no load starts.
                                    switch (adService) {
                                        case "ironSource":
                                            adReady = com.ironsource.mediationsdk.IronSource.isInterstitialReady();
                                            break;

                                        case "admob":
                                            adReady = activity.admobInterstitialAd != null;
                                            break;

                                        case "facebook":
                                            com.facebook.ads.InterstitialAd interstitialAd = activity.facebookInterstitialAd;
                                            adReady = interstitialAd != null && interstitialAd.isAdLoaded();
                                            break;

                                        default:
                                            break;
                                    }
                                    if (!adReady) {
                                        String adService2 = RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player");
                                        switch (adService2) {
                                            case "ironSource":
                                                BannerAdLoader.loadIronSourceInterstitial(activity);
                                                break;

                                            case "admob":
                                                AdRequest adRequest = new AdRequest.Builder().build();
                                                String adId = RemoteConfig.getInstance().getString("admob_interstitial_id_youtube");
                                                // An empty remote id falls back to the built-in
                                                // AdMob id; the result arrives in
                                                // PlayerAdLoadCallback, which sets or clears
                                                // admobInterstitialAd.
                                                if (TextUtils.isEmpty(adId)) adId = AdConfig.defaultAdmobInterstitialId();
                                                com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adId, adRequest, new PlayerAdLoadCallback(activity, activity));
                                                break;

                                            case "facebook":
                                                if (activity.facebookInterstitialAd != null) {
                                                    // Any previous Facebook ad is destroyed before a new
                                                    // one replaces it.
                                                    activity.facebookInterstitialAd.destroy();
                                                    activity.facebookInterstitialAd = null;
                                                }
                                                adId = RemoteConfig.getInstance().getString("facebook_interstitial_id_youtube");
                                                // Trimming first means a whitespace-only id also
                                                // falls back to the default.
                                                if (TextUtils.isEmpty(adId.trim())) adId = AdConfig.defaultFacebookInterstitialId();
                                                activity.facebookInterstitialAd = new com.facebook.ads.InterstitialAd(activity, adId);
                                                BannerAdLoader.loadFacebookInterstitial(activity, activity.facebookInterstitialAd);
                                                break;
                                        }
                                    }
                                }
                            } catch (Exception e) { }
                        }
                        // Reached on every code 1 run, whether or not a reload was attempted.
                        if (activity.interstitialShowing) {
                            activity.interstitialShowing = false;
                        }
                        break;

                    case -100:
                        // for these player errors, open the video outside the app instead
                        if (TextUtils.isEmpty(reason)) break;
                        if (!reason.contains("101") && !reason.contains("150")) break;
                        String videoId = YouTubeUtils.getVideoId(activity.entryBundle.getString("b_url"));
                        if (TextUtils.isEmpty(videoId) || videoId.equalsIgnoreCase("live_stream") || videoId.length() != 11) break;
                        // Set before the context check, so it stays true even when no link is
                        // opened.
                        activity.openedExternally = true;
                        Activity context = activityRef.activityReference.get();
                        // Nothing opens when the referenced activity is gone, destroyed or
                        // finishing.
                        if (context == null || context.isDestroyed() || context.isFinishing()) break;
                        String url = String.format("https://youtu.be/%s", videoId);
                        AppUtils.openUrl(context, url);
                        break;
                }
                break;

            default:
                EntryFragment fragment = (EntryFragment) owner;
                Entry entry = (Entry) data;
                int categoryId = code;
                AppComponent appComponent = (AppComponent) extra;
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("cat_id", categoryId);
                    bundle.putInt("entry_id", entry.id);
                    bundle.putString("post_id", entry.postId);
                    bundle.putString("title", entry.title);
                    bundle.putString("thumb_url", entry.thumbUrl);
                    bundle.putString("b_url", entry.url);
                    // Type 1 marks a video post; the bundle built above is then unused, and only
                    // entry_id and b_url are passed to the player.
                    boolean isVideoPost = entry.type == 1;
                    if (isVideoPost) {
                        if (AdConfig.useInAppPlayer()) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("entry_id", entry.id);
                            bundle2.putString("b_url", entry.url);
                            AppUtils.openVideoPlayer(fragment.requireActivity(), bundle2);
                        } else {
                            AppUtils.openUrl(fragment.requireActivity(), entry.url);
                        }
                        // Runs on the disk I/O executor after the video is opened, whichever way
                        // it was opened.
                        appComponent.diskIO.execute(new ShowEntryOrMarkReadRunnable(appComponent, 10, entry));
                    } else {    // single entry activity
                        Intent intent = new Intent(fragment.requireContext(), EntryDetailActivity.class);
                        intent.putExtra("i_bundle", bundle);
                        intent.putExtra("is_single_layout", true);
                        intent.putExtra("search_query", fragment.searchQuery);
                        // The full bundle goes to EntryDetailActivity as i_bundle, in single
                        // layout, with the fragment's current search query.
                        fragment.requireActivity().startActivity(intent);
                    }
                    // Logged with "v" for both paths; any earlier exception, such as
                    // requireActivity throwing IllegalStateException once the fragment is
                    // detached, is swallowed and skips this log.
                    AnalyticsTracker.logEntry(fragment.requireContext(), entry.title, entry.url, "v");
                } catch (Exception e) { }
        }
    }

    /**
     * Parameters come in a different order from the fields, with type last.
     */
    public TaskRunnable(Object owner, int code, Object data, Object extra, int type) {
        this.type = type;
        this.owner = owner;
        this.code = code;
        this.data = data;
        this.extra = extra;
    }
}
