/*
 * Base activity for the detail screens. On first creation it adds EntryDetailFragment, with the
 * intent's i_bundle as its arguments, into nonVideoFullscreenLayout. It inflates the entry menu,
 * whose items the fragment handles. It loads an interstitial unless interstitials are off or the
 * user is ad free, and reports the load result to AdManager. Back, whether from the key or the up
 * arrow, goes through onBackPressed, which starts MainActivity first when the fragment's isGoHome
 * is set.
 */
package feed.reader.app.ui.activities.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import entrydetail.EntryDetailFragment;
import feed.reader.app.ui.activities.MainActivity;
import utils.AdConfig;
import utils.AdManager;
import utils.BannerAdLoader;
import utils.UiUtils;

/**
 * What EntryDetailActivity and EntryDetailsActivity share: EntryDetailFragment (arguments from the
 * intent's i_bundle), its menu, and the interstitial of the configured network.
 */
public abstract class EntryDetailHost extends AppCompatActivity {
    /**
     * Set by the load callback and cleared after each show. The Facebook ad next to it comes back
     * from the load call itself.
     */
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView.
        UiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only on first creation. After a recreation the restored fragment keeps its arguments.
        if (savedInstanceState == null) {
            EntryDetailFragment fragment = new EntryDetailFragment();
            fragment.setArguments(getIntent().getBundleExtra("i_bundle"));
            getSupportFragmentManager().beginTransaction().add(R.id.nonVideoFullscreenLayout, fragment).commit();
        }
        // Ad-free users and disabled interstitials leave both ad fields null, so showInterstitial
        // gets no ad.
        if (!AdConfig.isInterstitialEnabled() || AdManager.isAdFree(this)) {
            return;
        }
        // The call returns the Facebook ad at once. The AdMob result arrives later through
        // onAdLoaded or onAdFailedToLoad, and each one tells AdManager about this activity.
        facebookInterstitial = BannerAdLoader.loadInterstitial(this, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                adMobInterstitial = ad;
                AdManager.onInterstitialLoaded(EntryDetailHost.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                AdManager.onInterstitialFailed(EntryDetailHost.this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment handles the items.
        getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow runs the same path as the back key, so isGoHome also applies to it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** An entry opened from an outside link (isGoHome) leaves to MainActivity. */
    @Override
    public void onBackPressed() {
        EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager().findFragmentById(R.id.nonVideoFullscreenLayout);
        // A null fragment or isGoHome false just leaves. isGoHome true starts MainActivity before
        // super finishes this screen.
        if (fragment != null && fragment.isGoHome) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * Shows the ready interstitial (see EntryDetailFragment.isInterstitialReady); the AdMob one is
     * used once.
     */
    public void showInterstitial() {
        BannerAdLoader.showInterstitial(this, adMobInterstitial, facebookInterstitial);
        // The AdMob ad is cleared after one show. No new one is loaded here.
        adMobInterstitial = null;
    }
}
