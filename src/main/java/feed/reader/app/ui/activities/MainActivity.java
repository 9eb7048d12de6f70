/*
 * The launcher screen. It hosts the lists in main_container and swaps in search results, bookmarks
 * or the videos screen, each pushed on the back stack. On first creation it adds EntryListFragment
 * and, when remote config has a none_message, opens NoneActivity on top. Refresh and action-bar
 * clicks do not call anything directly; sendEvent writes a timestamp preference that registered
 * preference listeners can hear. Ads load in onCreate: a banner and a native ad that onDestroy
 * destroys, and an interstitial that showInterstitial uses once and then replaces.
 */
package feed.reader.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import content.ContentFragment;
import entrydetail.DetailListFragment;
import entrydetail.EntryFragment;
import entrydetail.EntryListFragment;
import feed.reader.app.ui.activities.youtube.YoutubeSearchActivity;
import listeners.PrefChangeDispatcher;
import remoteconfig.RemoteConfig;
import utils.AdConfig;
import utils.AdManager;
import utils.AdUnitIds;
import utils.AppUtils;
import utils.BannerAdLoader;
import utils.PrefUtils;
import utils.UiUtils;

/**
 * The launcher: the lists in main_container, a banner and a native ad below them, and an
 * interstitial shown before an entry or a video module opens. Its PrefChangeDispatcher hears the
 * preference events for as long as it lives.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        View.OnClickListener, NativeAd.OnNativeAdLoadedListener {
    /**
     * Kept in a field so the same instance is registered in onCreate and unregisterd in onDestroy,
     * and stays reachable for the activity's whole life.
     */
    public final PrefChangeDispatcher dispatcher = new PrefChangeDispatcher(0, this);
    public boolean interstitialAdOpened;
    public AdView adMobBannerView;
    public NativeAd nativeAd;
    /**
     * Filled only by the load callback and cleared after each show. The Facebook ad next to it
     * comes back directly from the load call.
     */
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views inflate with
        // it.
        UiUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.action_bar).setOnClickListener(this);
        // Runs only on first creation. After a recreation the fragment manager restores the shown
        // list, and the none message is not shown again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new EntryListFragment()).commit();
            String message = RemoteConfig.getInstance().getString("none_message");
            // An empty or missing none_message skips NoneActivity. A non-empty one opens it with
            // the message and remote config's none_url.
            if (!TextUtils.isEmpty(message)) {
                startActivity(new Intent(this, NoneActivity.class).putExtra("message", message)
                        .putExtra("url", RemoteConfig.getInstance().getString("none_url")));
            }
        }
        // Written before the dispatcher listens, so storing the defaults recreates nothing.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Registered after the defaults are written, so the listener never hears the defaults
        // being stored.
        PrefUtils.registerListener(this, dispatcher);
        loadBannerAndNativeAd();
        loadInterstitial();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same instance that was registered, before the ad views are torn down.
        PrefUtils.unregisterListener(this, dispatcher);
        removeBannerAd();
        removeNativeAd();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView()).setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_refresh) {
            // A refresh is sent as a preference change, not as a direct call to the list.
            sendEvent("menu_refresh");
        } else if (id == R.id.menu_bookmarks) {
            // Each menu screen replaces the current one and can be left with back.
            showFragment(new DetailListFragment());
        } else if (id == R.id.menu_videos) {
            showFragment(new ContentFragment());
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_youtube_terms) {
            AppUtils.openUrl(this, RemoteConfig.getInstance().getString("youtube_terms_url"));
        } else if (id == R.id.menu_youtube_search) {
            startActivity(new Intent(this, YoutubeSearchActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Bundle args = new Bundle();
        // The query goes to a new EntryFragment as its search_query argument; each submit pushes
        // one more back-stack entry.
        args.putString("search_query", query);
        EntryFragment fragment = new EntryFragment();
        fragment.setArguments(args);
        showFragment(fragment);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // False lets the SearchView handle typing itself; nothing is filtered as the user types.
        return false;
    }

    /** A click on the action bar. */
    @Override
    public void onClick(View view) {
        // A click on the action bar becomes the pref_toolbar_clicked preference event.
        sendEvent("pref_toolbar_clicked");
    }

    public void sendEvent(String key) {
        // System.nanoTime gives a new value on each call, so pressing the same item twice still
        // changes the preference and notifies listeners. The value only serves as a signal.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(key, System.nanoTime()).apply();
    }

    public void showFragment(Fragment fragment) {
        // replace plus addToBackStack(null): back pops to the fragment that was shown before.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment)
                .addToBackStack(null).commit();
    }

    /** Refreshes the shown list the way its pull-to-refresh does. */
    public void refresh() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Fragments that do not implement OnRefreshListener are left untouched.
        if (fragment instanceof SwipeRefreshLayout.OnRefreshListener) {
            ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
        }
    }

    public void loadBannerAndNativeAd() {
        // Nothing is created when ads are not available, so the ad fields stay null.
        if (!AppUtils.isAdsAvailable(this)) return;
        adMobBannerView = new AdView(this);
        BannerAdLoader.loadAdMobBanner(this, getWindow().getDecorView(), adMobBannerView, AdConfig.getAdMobRectangleBannerId());
        // The native ad comes back through onNativeAdLoaded on this activity.
        new AdLoader.Builder(this, AdUnitIds.nativeAd()).forNativeAd(this).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onNativeAdLoaded(NativeAd ad) {
        // The ad is kept so removeNativeAd can destroy it; only its headline is shown, as a plain
        // TextView in the placeholder.
        nativeAd = ad;
        TextView headline = new TextView(this);
        headline.setText(ad.getHeadline());
        ViewGroup slot = findViewById(R.id.nativeAdPlaceholder);
        slot.addView(headline);
        slot.setVisibility(View.VISIBLE);
    }

    public void removeBannerAd() {
        // Works even when no banner was ever loaded: the field check skips destroy, and the
        // container is still cleared and hidden.
        if (adMobBannerView != null) {
            adMobBannerView.destroy();
            adMobBannerView = null;
        }
        ((ViewGroup) findViewById(R.id.bannerLayoutRectangle)).removeAllViews();
        findViewById(R.id.bannerRectPlaceholder).setVisibility(View.GONE);
    }

    public void removeNativeAd() {
        // Same as removeBannerAd: the ad is destroyed if held, then the slot is emptied and
        // hidden.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        ViewGroup slot = findViewById(R.id.nativeAdPlaceholder);
        slot.removeAllViews();
        slot.setVisibility(View.GONE);
    }

    public void loadInterstitial() {
        // No interstitial loads when ads are unavailable or interstitials are switched off in
        // AdConfig.
        if (!AppUtils.isAdsAvailable(this) || !AdConfig.isInterstitialEnabled()) return;
        // The call returns the Facebook ad at once, while the AdMob ad arrives later through
        // onAdLoaded.
        facebookInterstitial = BannerAdLoader.loadInterstitial(this, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                adMobInterstitial = ad;
                AdManager.onInterstitialLoaded(MainActivity.this);
            }
        });
    }

    public boolean isInterstitialLoaded() {
        // Whether an ad is ready is judged for the network AdConfig currently selects, using both
        // held ads.
        return BannerAdLoader.isInterstitialReady(AdConfig.getInterstitialNetwork(), adMobInterstitial, facebookInterstitial);
    }

    /** Shows the loaded interstitial, then loads the next one. */
    public void showInterstitial() {
        BannerAdLoader.showInterstitial(this, adMobInterstitial, facebookInterstitial);
        // The AdMob ad is cleared because it is used up by being shown; then loadInterstitial
        // fetches the next one.
        adMobInterstitial = null;
        loadInterstitial();
    }
}
