/*
 * Plays one video full screen in a WebView that hosts the YouTube embed iframe, and ties an
 * interstitial ad to leaving the screen. onCreate reads the entry bundle, builds the player page
 * and registers the preference listener. The page's script calls back into onError through the
 * "Android" JavaScript bridge. Ad work is never done inline: onResume, onBackPressed and onError
 * each post a TaskRunnable to the main-thread handler with ref and this, and the ad fields below
 * are the state those tasks and showInterstitial share. onDestroy unregisters the listener and
 * releases the Facebook ad and the WebView.
 */
package feed.reader.app.ui.activities.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;

import remoteconfig.RemoteConfig;
import utils.AdManager;
import utils.BannerAdLoader;
import utils.PrefUtils;
import webclients.VideoChromeClient;
import youtube.YouTubeUtils;
import youtube.ads.PrefListener;
import youtube.ads.TaskRunnable;

/**
 * Plays entryBundle's b_url in the YouTube embed player; the interstitial of
 * default_interstitial_ads_youtube_player loads on resume (TaskRunnable code 1) and shows on back.
 */
public class YoutubePlayerFsActivity extends AppCompatActivity {

    /**
     * Comes from the intent extra "i_bundle"; onCreate reads it without a null check, so the
     * activity must be started with that extra.
     */
    public Bundle entryBundle;
    public InterstitialAd admobInterstitialAd;
    public com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Raised only on back when an ad is ready, before the code 0 task is posted, so it is already
     * set when that task runs.
     */
    public boolean runAfterAdClosed;
    public boolean reloadInterstitial;
    public boolean interstitialShowing;
    public boolean skipInterstitial;
    /**
     * Only read here, in onRestart: while true, coming back to this activity finishes it.
     */
    public boolean openedExternally;
    public WebView webView;
    /**
     * Created once per activity, so every posted TaskRunnable gets the same weak handle to this
     * instance.
     */
    public final ActivityRef ref = new ActivityRef(this);
    public final PrefListener prefListener = new PrefListener(0, this);
    /**
     * Bound to the main looper, because JavaScript bridge calls arrive on a WebView thread and
     * their work must move to the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /** The player's errors reach the main thread through this weak reference. */
    public static final class ActivityRef {
        /**
         * A posted task holds only this wrapper, so the activity can still be collected while the
         * task waits in the queue.
         */
        public final WeakReference<Activity> activityReference;

        public ActivityRef(Activity activity) {
            activityReference = new WeakReference<>(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_youtube_player);
        entryBundle = getIntent().getBundleExtra("i_bundle");
        // The opener already holds an interstitial: this screen loads none
        skipInterstitial = entryBundle.getBoolean("is_interstitial_loaded");
        reloadInterstitial = true;
        webView = findViewById(R.id.webView);
        // JavaScript must be on for the iframe API script and the bridge; dropping the gesture
        // requirement lets autoplay=1 start without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new VideoChromeClient(webView, findViewById(R.id.videoFullscreenLayout)));
        // Exposes this activity's @JavascriptInterface methods, here only onError, to the page as
        // window.Android.
        webView.addJavascriptInterface(this, "Android");
        String url = entryBundle.getString("b_url");
        String id = YouTubeUtils.getVideoId(url);
        String src = "live_stream".equals(id) ? url : "https://www.youtube-nocookie.com/embed/" + id + "?autoplay=1";
        // The iframe API reports player errors (codes 2, 5, 100, 101, 150) to onError
        webView.loadDataWithBaseURL("https://www.youtube-nocookie.com", "<body style=\"margin:0\">"
                + "<iframe id=\"p\" width=\"100%\" height=\"100%\" frameborder=\"0\" allow=\"autoplay\" allowfullscreen src=\""
                + src + "&enablejsapi=1\"></iframe><script src=\"https://www.youtube.com/iframe_api\"></script>"
                + "<script>function onYouTubeIframeAPIReady(){new YT.Player('p',{events:{onError:"
                + "function(e){Android.onError(''+e.data)}}})}</script></body>", "text/html", "utf-8", null);
        // Registered here and unregistered in onDestroy, so the listener lives exactly as long as
        // this activity instance.
        PrefUtils.registerListener(this, prefListener);
    }

    @JavascriptInterface
    public void onError(String reason) {
        // reason is the player's error code as text, e.g. "150"; it goes to a TaskRunnable with
        // code -100, posted because this method runs on the WebView's JavaScript thread.
        handler.post(new TaskRunnable(ref, -100, reason, this, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with webView.onPause below, so the page resumes its processing each time the
        // screen comes back.
        webView.onResume();
        // Posted on every resume, not only the first, and runs after onResume has returned.
        handler.post(new TaskRunnable(ref, 1, null, this, 0));
    }

    @Override
    protected void onPause() {
        // The WebView is paused before super so its processing stops while the screen is hidden.
        webView.onPause();
        super.onPause();
    }

    // Back from the video opened outside: this player has nothing left to show
    @Override
    protected void onRestart() {
        super.onRestart();
        if (openedExternally) finish();
    }

    @Override
    public void onBackPressed() {
        // An ad-free user, or an ad that is not ready, gets the plain back; otherwise the ad task
        // is posted and the activity stays open for now.
        if (!AdManager.isAdFree(this) && isInterstitialReady()) {
            runAfterAdClosed = true;
            handler.post(new TaskRunnable(ref, 0, null, this, 0));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        PrefUtils.unregisterListener(this, prefListener);
        // Of the two ad objects, only the Facebook one has a destroy call here; the WebView is
        // destroyed before super.onDestroy.
        if (facebookInterstitialAd != null) facebookInterstitialAd.destroy();
        webView.destroy();
        super.onDestroy();
    }

    boolean isInterstitialReady() {
        // Readiness depends on the remote config value for this player's interstitial together
        // with the two ad objects; BannerAdLoader decides between them.
        return BannerAdLoader.isInterstitialReady(RemoteConfig.getInstance().getString("default_interstitial_ads_youtube_player"),
                admobInterstitialAd, facebookInterstitialAd);
    }

    /** Shows the ready interstitial; true when shown. */
    public boolean showInterstitial(Activity activity) {
        // With no ad ready it returns false and leaves both ad fields untouched.
        if (!isInterstitialReady()) return false;
        BannerAdLoader.showInterstitial(activity, admobInterstitialAd, facebookInterstitialAd);
        // Dropping the AdMob reference means an AdMob ad that was shown is not shown a second
        // time.
        admobInterstitialAd = null;
        return true;
    }
}
