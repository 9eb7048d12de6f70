/*
 * Takes a typed query and passes it to AppUtils.openUrl as a YouTube results address. onCreate
 * registers SearchPrefListener and, unless the user is ad-free, starts loading one AdMob
 * interstitial whose result goes to SearchAdLoadCallback. The back press shows that ad when
 * admobInterstitialAd holds one and sets runAfterAdClosed first. This class only reads and clears
 * admobInterstitialAd; it never assigns a loaded ad to it.
 */
package feed.reader.app.ui.activities.youtube;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import utils.AdConfig;
import utils.AdManager;
import utils.AppUtils;
import utils.BannerAdLoader;
import utils.PrefUtils;
import youtube.ads.SearchAdLoadCallback;
import youtube.ads.SearchPrefListener;

/**
 * A search box whose submit opens the YouTube results outside; an admob interstitial shows on back.
 */
public class YoutubeSearchActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    public InterstitialAd admobInterstitialAd;
    public boolean runAfterAdClosed;
    public final SearchPrefListener prefListener = new SearchPrefListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_search);
        ((EditText) findViewById(R.id.searchText)).setOnEditorActionListener(this);
        PrefUtils.registerListener(this, prefListener);
        if (!AdManager.isAdFree(this)) {
            // The load result goes to SearchAdLoadCallback, which receives this activity.
            InterstitialAd.load(this, AdConfig.defaultAdmobInterstitialId(), new AdRequest.Builder().build(), new SearchAdLoadCallback(this));
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // An all-space query trims to empty and opens nothing; otherwise Uri.encode escapes it,
        // e.g. "cat videos" becomes search_query=cat%20videos.
        String query = view.getText().toString().trim();
        if (!query.isEmpty()) {
            AppUtils.openUrl(this, "https://www.youtube.com/results?search_query=" + Uri.encode(query));
        }
        // Returns true for every action, including an empty query, so the event is always
        // consumed.
        return true;
    }

    @Override
    public void onBackPressed() {
        if (admobInterstitialAd != null) {
            runAfterAdClosed = true;
            BannerAdLoader.showAdMobInterstitial(this, admobInterstitialAd);
            // The ad is shown once and then dropped, so the next back press goes straight to
            // super.onBackPressed.
            admobInterstitialAd = null;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        PrefUtils.unregisterListener(this, prefListener);
        super.onDestroy();
    }
}
