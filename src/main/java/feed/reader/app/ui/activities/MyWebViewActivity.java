/*
 * The in-app browser. It loads the url from the intent's i_bundle in a WebView with JavaScript and
 * DOM storage on. Links that leave the page are held in pendingUrl while an interstitial shows or
 * the storage permission is requested, then opened outside. WebViewPrefListener, registered in
 * onCreate and unregistered in onDestroy, hears preference events that drive the ads and reloads.
 * Banner, native and interstitial ads live in fields that the remove methods destroy and null out,
 * so those methods can be called again at any time.
 */
package feed.reader.app.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.allzimbabwenews.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;

import listeners.OpenUrlAltMenuItemListener;
import listeners.OpenUrlMenuItemListener;
import listeners.ReportArticleMenuListener;
import listeners.WebViewDownloadListener;
import listeners.WebViewPrefListener;
import remoteconfig.RemoteConfig;
import utils.AdConfig;
import utils.AdUnitIds;
import utils.AppUtils;
import utils.BannerAdLoader;
import utils.PrefUtils;

/**
 * The in-app browser: loads the bundle's b_url, holds a banner, a native ad and an interstitial of
 * AdConfig.getInterstitialNetwork(); the preference bus (WebViewPrefListener) drives the ads.
 */
public class MyWebViewActivity extends AppCompatActivity {

    /**
     * The intent's i_bundle. It gives b_url for loading and for the open-link item, and
     * is_interstitial_loaded for loadAds.
     */
    public Bundle extras;
    public WebView webView;
    /**
     * The url that waits for the interstitial or for the storage permission. A granted permission
     * opens it before pendingDownloadUrl.
     */
    public String pendingUrl;
    /**
     * Opened on permission grant only when no pendingUrl is waiting.
     */
    public String pendingDownloadUrl;
    // Back was pressed while the interstitial showed: leave once it closes
    public boolean exitAfterAd;
    public AdView adView;
    public NativeAd nativeAd;
    public InterstitialAd adMobInterstitial;
    public com.facebook.ads.InterstitialAd facebookInterstitial;
    // Held here because preferences keep their listeners weakly
    public final WebViewPrefListener prefListener = new WebViewPrefListener(0, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_web_view);
        extras = getIntent().getBundleExtra("i_bundle");
        webView = findViewById(R.id.webView);
        // Pages that need scripts or web storage work only with these two settings on.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the url in place; returning true keeps it
                // from loading.
                String url = request.getUrl().toString();
                // Links of the downloadable list and other schemes go outside, after the
                // interstitial when one is ready, or behind the storage permission
                if (url.startsWith("http") && !AppUtils.matchesUrlList(url,
                        RemoteConfig.getInstance().getString("webview_downloadable_urls_json"))) return false;
                // The interstitial is tried before the permission check. A url sent to it is held
                // in pendingUrl and is not opened here.
                if (isInterstitialReady()) {
                    pendingUrl = url;
                    showInterstitial();
                } else if (needsStoragePermission()) {
                    pendingUrl = url;
                    requestStoragePermission(MyWebViewActivity.this);
                } else {
                    // With no ad ready and no permission needed, the url opens outside straight
                    // away.
                    AppUtils.openUrl(MyWebViewActivity.this, url);
                }
                return true;
            }
        });
        // Downloads go to WebViewDownloadListener instead of being handled by the WebView.
        webView.setDownloadListener(new WebViewDownloadListener(this));
        webView.loadUrl(extras.getString("b_url"));
        // Registered before loadAds, so events sent while the ads load reach this activity.
        PrefUtils.registerListener(this, prefListener);
        loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_web, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is prepared each time it opens, so its items get the page shown now. Open-link
        // always uses the first b_url instead.
        String url = webView.getUrl();
        menu.findItem(R.id.menu_web_open_in_browser).setOnMenuItemClickListener(new OpenUrlMenuItemListener(this, url));
        menu.findItem(R.id.menu_web_open_link).setOnMenuItemClickListener(new OpenUrlAltMenuItemListener(this, extras.getString("b_url")));
        menu.findItem(R.id.menu_web_report).setOnMenuItemClickListener(new ReportArticleMenuListener(this, url));
        return true;
    }

    @Override
    public void onBackPressed() {
        // Page history is used up first. Only then can back show the interstitial, with
        // exitAfterAd set, and only after that does it leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (isInterstitialReady()) {
            exitAfterAd = true;
            showInterstitial();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The WebView and the banner are paused; restoreAfterAd resumes both in onResume.
        webView.onPause();
        pauseAds();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        restoreAfterAd(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no preference event reaches ads or a WebView that are being
        // destroyed. The WebView is destroyed last.
        PrefUtils.unregisterListener(this, prefListener);
        removeBannerAd();
        removeNativeAd();
        removeInterstitialAd();
        webView.destroy();
        super.onDestroy();
    }

    public boolean needsStoragePermission() {
        // On API 29 and above it returns false without checking; up to API 28 it is true while
        // write access is not granted.
        return Build.VERSION.SDK_INT <= 28 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission(Activity activity) {
        // Request code 1. onRequestPermissionsResult handles every code the same way.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is cancelled, or a denial opens nothing and leaves
        // both pending urls in place.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Only one url opens per grant, and the one opened is cleared, so a later grant does not
        // open it again.
        if (!TextUtils.isEmpty(pendingUrl)) {
            AppUtils.openUrl(this, pendingUrl);
            pendingUrl = null;
        } else if (!TextUtils.isEmpty(pendingDownloadUrl)) {
            AppUtils.openUrl(this, pendingDownloadUrl);
            pendingDownloadUrl = null;
        }
    }

    // Loads the page again when forced or when its load was stopped before the end
    public void reload(boolean force) {
        // For example, progress 60 reloads even without force, while progress 100 reloads only
        // when forced.
        if (force || webView.getProgress() < 100) webView.reload();
    }

    /** Banner and native ad anew, and the interstitial unless the opener just had one. */
    public void loadAds() {
        // Old ads are removed first, so calling loadAds again never stacks a second banner or
        // native ad.
        removeBannerAd();
        removeNativeAd();
        if (!AppUtils.isAdsAvailable(this)) return;
        adView = new AdView(this);
        BannerAdLoader.loadAdMobBanner(this, findViewById(android.R.id.content), adView, AdConfig.getAdMobRectangleBannerId());
        // The native ad is held in nativeAd for removeNativeAd, and only its headline is shown, as
        // a TextView.
        new AdLoader.Builder(this, AdUnitIds.nativeAd()).forNativeAd(ad -> {
            nativeAd = ad;
            TextView headline = new TextView(this);
            headline.setText(ad.getHeadline());
            RelativeLayout slot = findViewById(R.id.nativeAdPlaceholder);
            slot.addView(headline);
            slot.setVisibility(View.VISIBLE);
        }).build().loadAd(new AdRequest.Builder().build());
        // The interstitial is skipped when AdConfig turns it off or when i_bundle carries
        // is_interstitial_loaded as true.
        if (!AdConfig.isInterstitialEnabled() || extras.getBoolean("is_interstitial_loaded")) return;
        facebookInterstitial = BannerAdLoader.loadInterstitial(this, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                adMobInterstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load leaves no AdMob ad, so isInterstitialReady depends on the Facebook
                // one.
                adMobInterstitial = null;
            }
        });
    }

    boolean isInterstitialReady() {
        // Readiness is checked for the network AdConfig selects at the moment of the call.
        return BannerAdLoader.isInterstitialReady(AdConfig.getInterstitialNetwork(), adMobInterstitial, facebookInterstitial);
    }

    // Shows the ready interstitial once; an admob ad is used up by showing it
    void showInterstitial() {
        BannerAdLoader.showInterstitial(this, adMobInterstitial, facebookInterstitial);
        adMobInterstitial = null;
    }

    public void removeBannerAd() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        ((RelativeLayout) findViewById(R.id.bannerLayoutRectangle)).removeAllViews();
        findViewById(R.id.bannerRectPlaceholder).setVisibility(View.GONE);
    }

    public void removeNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        RelativeLayout slot = findViewById(R.id.nativeAdPlaceholder);
        slot.removeAllViews();
        slot.setVisibility(View.GONE);
    }

    /** Drops the held interstitial; true when there was one. */
    public boolean removeInterstitialAd() {
        // Read before clearing, so it reports whether either ad was held at the time of the call.
        boolean held = adMobInterstitial != null || facebookInterstitial != null;
        adMobInterstitial = null;
        if (facebookInterstitial != null) {
            // Only the Facebook ad has a destroy call here; the AdMob one is just dropped.
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
        return held;
    }

    public void pauseAds() {
        // Only the banner is paused here; the native ad is left as it is.
        if (adView != null) adView.pause();
    }

    // The page and the banner run again after an interstitial or a pause
    public void restoreAfterAd(Activity activity) {
        // The activity argument is not used; the WebView and the banner resume for this activity.
        webView.onResume();
        if (adView != null) adView.resume();
    }
}
