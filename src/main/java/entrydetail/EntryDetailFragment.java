/*
 * Shows one feed entry in a WebView styled with CSS built from theme colours, with a
 * related-entries list, banner and native ads, and its own routing for links. onCreateView reads
 * the entry id from arguments or saved state, creates taskRunner, configures the WebView and
 * attaches the chrome client, EntryWebViewClient and related-entries adapter. onViewCreated then
 * turns theme attributes into hex colours and queues the entry load through EntryRefresher on
 * taskRunner. EntryWebViewClient sends each navigation to a deep link, the video player, an
 * external app, openLink or UrlEntryLoader, and blanks resources on a remote disallow list. The
 * nested helper classes hold the fragment through a WeakReference and check isAdded() before using
 * it.
 */
package entrydetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import runnables.RestoreAdsOrLoadRelatedRunnable;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.allzimbabwenews.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import runnables.ShowEntryOrMarkReadRunnable;

import adapters.RelatedEntriesAdapter;
import components.AppComponent;
import dialogs.ReportDialogFragment;
import entities.Entry;
import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.model.MyItems;
import feed.reader.app.model.crypto.MyCrypto;
import feed.reader.app.model.streaming.StreamData;
import feed.reader.app.model.streaming.replace.ReplaceUrl;
import feed.reader.app.model.streaming.replace.ReplaceUrls;
import feed.reader.app.ui.activities.DeepLinkActivity;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import feed.reader.app.ui.activities.feed.EntryDetailsActivity;
import feed.reader.app.ui.view.RecyclerEmptyErrorView;
import listeners.FullscreenListener;
import remoteconfig.RemoteConfig;
import runnables.DispatchRunnable;
import runnables.EntryLoadRunnable;
import utils.AdConfig;
import utils.AdManager;
import utils.AppUtils;
import utils.AsyncExecutor;
import utils.BannerAdLoader;
import utils.PrefUtils;
import youtube.YouTubeUtils;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Most state is public fields because the runnables and listeners built in this class are handed
 * the fragment itself and work on it directly.
 */
public class EntryDetailFragment extends androidx.fragment.app.Fragment implements RelatedEntriesAdapter.Listener {
    public static final Rect tmpRect = new Rect();

    public LinearLayout footerLayout;
    public TextView recommendedTitle;
    public WebView webView;
    /**
     * bookmarkState equal to 1 shows the un-bookmark title and filled icon in
     * onPrepareOptionsMenu; any other value shows the outline icon. entryId comes from the
     * arguments on first creation and from saved state after that.
     */
    public int pageIndex, retryCount, lastScrollY, bookmarkState, entryId;
    public RecyclerEmptyErrorView relatedList;
    public RelatedEntriesAdapter relatedAdapter;
    /**
     * cssText is rebuilt from scratch by buildCss and extended by appendCss. Hits in the context
     * menu whose link starts with baseUrlPrefix get no menu items.
     */
    public String cssText, postId = null, entryTitle, entryLink, thumbUrl, baseUrlPrefix = "";
    /**
     * Each colour is a "#RRGGBB" string written in onViewCreated, saved in onSaveInstanceState and
     * read by buildCss; mediaBgHexColor is only saved and restored here.
     */
    public String bgHexColor = "", textHexColor = "", headerHexColor = "", subHeaderHexColor = "",
                feedTitleHexColor = "", linkHexColor = "", buttonHexColor = "", buttonBorderHexColor = "",
                mediaBgHexColor = "";
    public LinearLayout socialButtonsLayout;

    //Ads
    public String streamDataJson;
    /**
     * Each ad field stays null until its network is chosen in loadBannerAd or elsewhere;
     * destroyBannerAds, destroyNativeAds, pauseAds and onResume all test for null before using
     * them.
     */
    public AdView adMobBannerView; //Banner AdMob
    public com.facebook.ads.AdView facebookBannerView; //Banner Facebook
    public com.facebook.ads.NativeAd facebookNativeAd;
    public NativeAd nativeAd; //Native AdMob
    public IronSourceBannerLayout ironSourceBanner;

    public EntryChromeClient chromeClient;

    /**
     * isSingleLayout and isGoHome are read from the activity intent extras; when isSingleLayout is
     * true, onViewCreated queues RestoreAdsOrLoadRelatedRunnable before the entry load.
     */
    public boolean isSingleLayout, isGoHome, adLoaded;
    /**
     * pendingUrl holds the link to open after an interstitial; openLink sets it when it shows one
     * and clears it on its other path. interstitialPending is read and then reset each time
     * openLink opens the in-app browser.
     */
    public String pendingUrl;
    public boolean interstitialPending;

    /**
     * Created in onCreateView, so EntryRefresher, UrlEntryLoader and the bookmark menu action can
     * only queue work after that point.
     */
    public AsyncExecutor taskRunner;

    public String cachedUrl;

    /**
     * Ambil base URL dari stream data, didekripsi bila perlu lalu diganti sesuai replace_urls_json
     */
    public static String getBaseUrl(final EntryDetailFragment fragment) {
        // Returns an empty string when there is no stream data, no base URL, decryption fails or
        // nothing is left after the replacements.
        final StreamData streamData = fragment.getStreamData();
        String result = "";
        if (streamData != null && !TextUtils.isEmpty(streamData.baseUrl)) {
            String baseUrl = streamData.baseUrl;

            //Dekripsi jika bukan URL biasa
            if (!TextUtils.isEmpty(baseUrl) && !baseUrl.startsWith("http")) {
                MyCrypto crypto = null;
                try {
                    final String cryptoJson = RemoteConfig.getInstance().getString("app_crypto_json");
                    crypto = new Gson().fromJson(cryptoJson, MyCrypto.class);
                } catch (Exception ignored) {

                }

                if (crypto != null) {
                    try {
                        // Both the key bytes and the algorithm name come from the parsed remote
                        // config. The decrypted bytes are URL-decoded as UTF-8, and any failure
                        // empties baseUrl so no partial result is returned.
                        final SecretKeySpec keySpec = new SecretKeySpec(crypto.secKey.getBytes(), crypto.algorithm);
                        final Cipher cipher = Cipher.getInstance(crypto.algorithm);
                        cipher.init(Cipher.DECRYPT_MODE, keySpec);
                        final byte[] decrypted = cipher.doFinal(Base64.decode(baseUrl.getBytes(), Base64.DEFAULT));
                        baseUrl = URLDecoder.decode(new String(decrypted), "UTF-8");
                    } catch (Exception ignored) {
                        baseUrl = "";
                    }
                }
            }

            //Ganti bagian URL
            try {
                final String replaceUrlsJson = RemoteConfig.getInstance().getString("replace_urls_json");
                if (!TextUtils.isEmpty(replaceUrlsJson) && replaceUrlsJson.startsWith("{")) {
                    final ReplaceUrls urls = new Gson().fromJson(replaceUrlsJson, ReplaceUrls.class);
                    if (urls != null && urls.replaceUrls != null && !urls.replaceUrls.isEmpty()) {
                        for (final ReplaceUrl replaceUrl : urls.replaceUrls) {
                            if (!TextUtils.isEmpty(replaceUrl.target) && !TextUtils.isEmpty(replaceUrl.replacement)
                                    && !TextUtils.isEmpty(baseUrl) && baseUrl.contains(replaceUrl.target)) {
                                baseUrl = baseUrl.replace(replaceUrl.target, replaceUrl.replacement);
                            }
                        }
                    }
                }
            } catch (Exception ignored) {

            }

            if (!TextUtils.isEmpty(baseUrl)) {
                result = baseUrl;
            }
        }

        return result;
    }

    /**
     * Susun CSS halaman detail dari warna tema dan ukuran font
     */
    public static void buildCss(final EntryDetailFragment fragment) {
        // The colours are "#RRGGBB" strings set in onViewCreated or restored from saved state; "!important"
        // makes them win over the entry's own styles.
        fragment.cssText = "body {background:" + fragment.bgHexColor + "!important;color:" + fragment.textHexColor + "!important;}";
        // Each rule is appended to the string started above, so the order here is the order the
        // rules appear in the page stylesheet.
        fragment.cssText = fragment.cssText + ".header_x a,h1,h2,h3,h4,h5,h6{color:" + fragment.headerHexColor + "!important;}";
        fragment.cssText = fragment.cssText + ".subheader_x{color:" + fragment.subHeaderHexColor + "!important;}";
        fragment.cssText = fragment.cssText + ".subheader_x #feedTitle{color:" + fragment.feedTitleHexColor + "!important;}";
        // Links keep the body text colour and show the link colour only on their underline.
        fragment.cssText = fragment.cssText + ".content_x a{color:" + fragment.textHexColor
                + ";text-decoration: underline;text-decoration-color:" + fragment.linkHexColor + ";}";
        fragment.cssText = fragment.cssText + ".content_x figure{color:" + fragment.feedTitleHexColor + "!important;}";
        fragment.cssText = fragment.cssText + ".buttonVisitWeb{border-color:" + fragment.buttonBorderHexColor
                + ";color:" + fragment.buttonHexColor + "!important;}";

        //Font size
        final Context context = fragment.requireContext();
        // The preference is stored as a string and parsed with Integer.parseInt, so it has to hold
        // a whole number; "2" is the default when nothing is stored.
        final int fontSize = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("entry_detail_font_size", "2"));
        final boolean isTablet = AppUtils.isTablet(fragment.requireContext());
        // The size rule is appended after the colour rules. Values 0, 1, 3 and 4 pick fixed sizes;
        // any other number, including the default 2, gives 18px on a phone and 26px on a tablet,
        // and stored "3" on a phone adds body{font-size:20px;}.
        switch (fontSize) {
            case 0:
                fragment.cssText = fragment.cssText + (isTablet ? "body{font-size:22px;}" : "body{font-size:14px;}");
                break;
            case 1:
                fragment.cssText = fragment.cssText + (isTablet ? "body{font-size:24px;}" : "body{font-size:16px;}");
                break;
            case 3:
                fragment.cssText = fragment.cssText + (isTablet ? "body{font-size:28px;}" : "body{font-size:20px;}");
                break;
            case 4:
                fragment.cssText = fragment.cssText + (isTablet ? "body{font-size:30px;}" : "body{font-size:24px;}");
                break;
            default:
                fragment.cssText = fragment.cssText + (isTablet ? "body{font-size:26px;}" : "body{font-size:18px;}");
                break;
        }

        if (TextUtils.isEmpty(fragment.cssText.trim())) {
            fragment.cssText = "";
        }
    }

    /**
     * Adds raw CSS after what buildCss produced; a later buildCss call assigns cssText afresh and
     * drops anything appended before it.
     */
    public static void appendCss(final EntryDetailFragment fragment, final String css) {
        fragment.cssText = fragment.cssText + css;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Aktifkan options menu
        setHasOptionsMenu(true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_entry_detail, container, false);

        // Created before anything that queues work, since onViewCreated and the menu actions use
        // its executor.
        taskRunner = new AsyncExecutor();

        // Saved state supplies entryId and the colours, but onViewCreated reassigns every colour
        // from the theme, so the restored colours last only until then.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id");
            isGoHome = savedInstanceState.getBoolean("is_go_home");
            bgHexColor = savedInstanceState.getString("mBgHexColor", "");
            textHexColor = savedInstanceState.getString("mTextHexColor", "");
            headerHexColor = savedInstanceState.getString("mHeaderHexColor", "");
            subHeaderHexColor = savedInstanceState.getString("mSubHeaderHexColor", "");
            feedTitleHexColor = savedInstanceState.getString("mFeedTitleHexColor", "");
            linkHexColor = savedInstanceState.getString("mLinkHexColor", "");
            buttonHexColor = savedInstanceState.getString("mButtonHexColor", "");
            buttonBorderHexColor = savedInstanceState.getString("mBtnBorderHexColor", "");
            mediaBgHexColor = savedInstanceState.getString("mMediaBgHexColor", "");
        } else {
            entryId = requireArguments().getInt("entry_id");
        }

        // The intent is read after saved state, so whenever it carries extras its is_go_home
        // replaces the restored value, defaulting to false if that extra is absent.
        final Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            isSingleLayout = intent.getBooleanExtra("is_single_layout", false);
            isGoHome = intent.getBooleanExtra("is_go_home", false);
        }

        // These two containers are found in the activity, not in this fragment's view, and are
        // passed to the chrome client below.
        final View nonVideoLayout = requireActivity().findViewById(R.id.nonVideoFullscreenLayout);
        final ViewGroup videoLayout = requireActivity().findViewById(R.id.videoFullscreenLayout);
        final NestedScrollView nestedScrollView = v.findViewById(R.id.nested_scroll_view);
        webView = v.findViewById(R.id.detailWebView);
        footerLayout = v.findViewById(R.id.footerLayout);
        recommendedTitle = v.findViewById(R.id.recommended);
        socialButtonsLayout = v.findViewById(R.id.socialButtonsContainer);
        relatedList = v.findViewById(R.id.related_list);

        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookies are a per-WebView setting, which is why this comes after webView is
        // looked up.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        final WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(false);

        // A remote-config switch decides whether media in the page needs a user gesture before it
        // plays.
        settings.setMediaPlaybackRequiresUserGesture(RemoteConfig.getInstance().getBoolean("is_media_require_user_gesture"));
        webView.setHapticFeedbackEnabled(false);
        WebView.setWebContentsDebuggingEnabled(false);

        //Scroll Listener
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new EntryScrollListener(this));

        // The same instance is kept in chromeClient and given a FullscreenListener bound to this
        // fragment through its chromeClient field.
        final EntryChromeClient webChromeClient = new EntryChromeClient(nonVideoLayout, videoLayout);

        chromeClient = webChromeClient;
        webChromeClient.chromeClient = new FullscreenListener(4, this);

        webView.setWebChromeClient(webChromeClient);
        // The WebView client holds this fragment only weakly, so a destroyed fragment makes its
        // callbacks fall back to default behaviour.
        webView.setWebViewClient(new EntryWebViewClient(this));

        final Context context = requireContext();
        // The adapter calls back into this fragment through RelatedEntriesAdapter.Listener.
        final RelatedEntriesAdapter adapter = new RelatedEntriesAdapter(context, this);
        relatedAdapter = adapter;

        relatedList.setLayoutManager(new LinearLayoutManager(requireContext()));
        relatedList.setItemAnimator(new DefaultItemAnimator());
        relatedList.setAdapter(adapter);
        relatedList.setRecommendedTitleView(recommendedTitle);

        return v;
    }

    /**
     * Ads are torn down and the settings listener registered in onResume is removed; keep this pair
     * balanced.
     */
    @Override
    public final void onDestroy() {

        //Destroy Ad
        destroyNativeAds();
        destroyBannerAds();
        PrefUtils.unregisterListener(requireContext(), settingsListener);

        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        // The WebView is blanked and detached before destroy, then nulled so later null checks in
        // onResume, onStop and the context menu skip it.
        try {
            if (webView != null) {
                webView.loadUrl("about:blank");
                webView.setWebChromeClient(null);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception ignored) {

        }

        super.onDestroyView();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_refresh) {
            reloadEntry();
            return true;
        } else if (item.getItemId() == R.id.menu_toggle_bookmark) {
            // The bookmark toggle runs on the fragment's single-thread taskRunner through
            // DispatchRunnable.
            taskRunner.executor.execute(new DispatchRunnable(10, this));
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            // Sharing goes through ReportDialogFragment with a bundle built from the post id,
            // title, link, thumbnail and the app's scheme string; entryLink is passed in two
            // positions.
            final ReportDialogFragment report = ReportDialogFragment.newInstance(AppUtils.buildShareBundle(postId, entryTitle, entryLink, thumbUrl, entryLink, getString(R.string.scheme_my_app)));
            report.show(getParentFragmentManager(), report.getTag());
            return true;
        } else if (item.getItemId() == R.id.menu_open_in_browser) {
            // May show an interstitial first instead of opening the link at once.
            openLink(entryLink);
            return true;
        }

        // Returning false lets the activity or other fragments handle items this menu does not
        // know.
        return false;
    }

    @Override
    public final void onPause() {
        // Ads are paused before the superclass call.
        pauseAds();
        super.onPause();
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        final MenuItem bookmarkItem = menu.findItem(R.id.menu_toggle_bookmark);
        if (bookmarkItem != null) {
            if (bookmarkState == 1) {
                bookmarkItem.setTitle(R.string.context_toggle_un_bookmark)
                        .setIcon(R.drawable.ic_bookmark_24dp);
            } else {
                bookmarkItem.setTitle(R.string.context_toggle_bookmark)
                        .setIcon(R.drawable.ic_bookmark_outline_24dp);
            }

            // Tinting runs after the icon is swapped so the newly set drawable gets tinted.
            AppUtils.tintMenuItem(requireContext(), bookmarkItem);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Registered here and removed in onDestroy.
        PrefUtils.registerListener(requireContext(), settingsListener);

        if (adMobBannerView != null) {
            // Pairs with the pause in pauseAds.
            adMobBannerView.resume();
        }

        // Context menu and download listeners are attached here and removed again in onStop.
        if (webView != null) {
            webView.setOnCreateContextMenuListener(this);
            webView.setDownloadListener(downloadListener);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Keys must match the ones read back in onCreateView.
        outState.putInt("entry_id", entryId);
        outState.putBoolean("is_go_home", isGoHome);
        outState.putString("mBgHexColor", bgHexColor);
        outState.putString("mTextHexColor", textHexColor);
        outState.putString("mHeaderHexColor", headerHexColor);
        outState.putString("mSubHeaderHexColor", subHeaderHexColor);
        outState.putString("mFeedTitleHexColor", feedTitleHexColor);
        outState.putString("mLinkHexColor", linkHexColor);
        outState.putString("mButtonHexColor", buttonHexColor);
        outState.putString("mBtnBorderHexColor", buttonBorderHexColor);
        outState.putString("mMediaBgHexColor", mediaBgHexColor);
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (webView != null) {
            webView.setOnCreateContextMenuListener(null);
            webView.setDownloadListener(null);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        // One TypedValue is reused for every attribute; each resolve overwrites its data, so each
        // colour is read right after its own resolve.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = requireActivity().getTheme();

        //Background
        theme.resolveAttribute(R.attr.entryDetailBackground, typedValue, true);

        // Masking with 0xffffff drops the alpha byte so the format gives exactly six hex digits:
        // 0xFF1A2B3C becomes "#1A2B3C".
        bgHexColor = String.format("#%06X", (0xffffff & typedValue.data));
        // The WebView background itself gets the full ARGB value, alpha included.
        webView.setBackgroundColor(typedValue.data);

        //Text
        theme.resolveAttribute(R.attr.entryDetailColor, typedValue, true);

        textHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Header
        theme.resolveAttribute(R.attr.entryDetailHeaderColor, typedValue, true);

        headerHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Subtitle
        theme.resolveAttribute(R.attr.entryDetailSubHeaderColor, typedValue, true);

        subHeaderHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Feed Title
        theme.resolveAttribute(R.attr.entryDetailFeedTitleColor, typedValue, true);

        feedTitleHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Link
        theme.resolveAttribute(R.attr.entryDetailLinkColor, typedValue, true);

        linkHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Button
        theme.resolveAttribute(R.attr.entryDetailButtonColor, typedValue, true);

        buttonHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Button Border
        theme.resolveAttribute(R.attr.entryDetailButtonBorderColor, typedValue, true);

        buttonBorderHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        //Media Background
        theme.resolveAttribute(R.attr.appAdBackground, typedValue, true);

        // The media background colour is taken from the ad background attribute.
        mediaBgHexColor = String.format("#%06X", (0xffffff & typedValue.data));

        if (isSingleLayout) {
            // In the single layout the ad restore or related load is queued on taskRunner before
            // the entry load below.
            taskRunner.executor.execute(new RestoreAdsOrLoadRelatedRunnable(11, this));
        }

        //Load entry
        new EntryRefresher(this, entryId).refresh();
    }

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Any exception while building the menu is swallowed and leaves the menu as the superclass
        // built it.
        try {
            if (v.getId() == R.id.detailWebView) {
                if (webView == null) {
                    return;
                }

                final WebView.HitTestResult result = webView.getHitTestResult();
                // getExtra holds the URL of the hit link or image; with no URL there is nothing to
                // open, save or share.
                if (result.getExtra() == null) {
                    return;
                }

                final String extra = result.getExtra().trim();
                if (TextUtils.isEmpty(extra)) {
                    return;
                }

                if (extra.startsWith("file:///")) {
                    return;
                }

                if (extra.startsWith("comments://")) {
                    return;
                }

                if (extra.startsWith(baseUrlPrefix)) {
                    return;
                }

                // Only image hits, plain or wrapped in a link, get the three items, and each
                // listener receives the trimmed URL.
                if ((result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    final MenuItem openInBrowserItem = menu.add(Menu.NONE, 1, Menu.NONE, getString(R.string.browse_open_in_browser));
                    openInBrowserItem.setOnMenuItemClickListener(new OpenInBrowserListener(this, extra));

                    final MenuItem saveLinkItem = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.save));
                    saveLinkItem.setOnMenuItemClickListener(new SaveLinkListener(this, extra));

                    final MenuItem shareLinkItem = menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.share));
                    shareLinkItem.setOnMenuItemClickListener(new ShareLinkListener(this, extra));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * getView() returns null once the view is destroyed, as in onDestroy, and then only the ad
     * objects are released while the placeholder is left alone.
     */
    public final void destroyNativeAds() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (facebookNativeAd != null) {
            facebookNativeAd.unregisterView();
            facebookNativeAd.destroy();
        }

        final View view = getView();
        if (view != null) {
            final RelativeLayout adPlaceHolder = view.findViewById(R.id.nativeAdPlaceholder);
            if (adPlaceHolder != null) {
                adPlaceHolder.removeAllViews();
                adPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also called by loadBannerAd when ads are off or the network is unknown, and by pauseAds. Of
     * the banner fields only facebookBannerView is set to null here; the rectangle container is
     * emptied and its placeholder hidden.
     */
    public final void destroyBannerAds() {
        try {
            if (adMobBannerView != null) {
                adMobBannerView.destroy();
            }

            if (facebookBannerView != null) {
                facebookBannerView.destroy();
                facebookBannerView = null;
            }

            if (ironSourceBanner != null) {
                IronSource.destroyBanner(ironSourceBanner);
            }

            final View view = getView();
            if (view != null) {
                final RelativeLayout layout = view.findViewById(R.id.bannerLayoutRectangle);
                if (layout != null) {
                    layout.removeAllViews();
                }

                final RelativeLayout placeHolder = view.findViewById(R.id.bannerRectPlaceholder);
                if (placeHolder != null) {
                    placeHolder.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Each call parses the JSON again and returns a new object; empty or malformed JSON yields
     * null.
     */
    public final StreamData getStreamData() {
        try {
            if (!TextUtils.isEmpty(streamDataJson)) {
                return new Gson().fromJson(streamDataJson, StreamData.class);
            }
        } catch (Exception ignored) {

        }

        return null;
    }

    public final void loadBannerAd() {
        // Runs only while attached, not being removed and not ad-free; otherwise any existing
        // banner is destroyed by the call after this block.
        if (isAdded() && !isRemoving() && !AdManager.isAdFree(requireContext())) {
            final Activity activity = requireActivity();
            final Context context = requireContext();
            final View view = requireView();

            // The remote-config value picks the network by exact, case-sensitive match; any other
            // value destroys existing banners instead.
            switch (RemoteConfig.getInstance().getString("default_banner_ads_rectangle_entry_detail")) {
                case "admob": {
                    adMobBannerView = new AdView(context);

                    // A blank entry-detail banner id falls back to AdConfig's rectangle id.
                    String bannerID = RemoteConfig.getInstance().getString("admob_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(bannerID.trim())) {
                        bannerID = AdConfig.getAdMobRectangleBannerId();
                    }

                    BannerAdLoader.loadAdMobBanner(context, view, adMobBannerView, bannerID);
                    break;
                }

                case "facebook": {
                    // Id fallback order: the entry-detail key, then the shared rectangle key, then
                    // a placeholder literal.
                    String bannerID = RemoteConfig.getInstance().getString("facebook_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(bannerID.trim())) {
                        bannerID = RemoteConfig.getInstance().getString("facebook_banner_rectangle_id");
                        if (TextUtils.isEmpty(bannerID.trim())) {
                            bannerID = "YOUR_FACEBOOK_BANNER_ID";
                        }
                    }

                    facebookBannerView = new com.facebook.ads.AdView(context, bannerID, AdSize.RECTANGLE_HEIGHT_250);
                    BannerAdLoader.loadFacebookBanner(context, view, facebookBannerView);
                    break;
                }

                case "ironSource": {
                    // Same three-step id fallback as the Facebook branch, using the ironSource
                    // keys.
                    String bannerId = RemoteConfig.getInstance().getString("ironSource_banner_id_rectangle_entry_detail");
                    if (TextUtils.isEmpty(bannerId.trim())) {
                        bannerId = RemoteConfig.getInstance().getString("ironSource_banner_rectangle_id");
                        if (TextUtils.isEmpty(bannerId.trim())) {
                            bannerId = "YOUR_IRONSOURCE_BANNER_ID";
                        }
                    }

                    // ironSource banners are created from the activity, unlike the other two
                    // networks, which use the context.
                    ironSourceBanner = IronSource.createBanner(activity, ISBannerSize.RECTANGLE);
                    BannerAdLoader.loadIronSourceBanner(activity, view, ironSourceBanner, bannerId);
                    break;
                }

                default:
                    destroyBannerAds();
                    break;
            }

            // Returning here keeps the banner just requested from being destroyed by the call
            // below.
            return;
        }

        destroyBannerAds();
    }

    /**
     * Cek apakah interstitial tersedia
     */
    public final boolean isInterstitialReady(final Activity activity) {
        // The activity argument is used for the type test, while the cast is applied to
        // requireActivity(). For AdMob a non-null interstitial counts as ready; for Facebook it
        // must also report isAdLoaded(); an unknown network or other host activity gives false.
        if (activity instanceof EntryDetailActivity) {
            final EntryDetailActivity entryDetailActivity = (EntryDetailActivity) requireActivity();

            switch (AdConfig.getInterstitialNetwork()) {
                case "admob": {
                    return entryDetailActivity.adMobInterstitial != null;
                }

                case "facebook": {
                    return entryDetailActivity.facebookInterstitial != null && entryDetailActivity.facebookInterstitial.isAdLoaded();
                }

                case "ironSource": {
                    return IronSource.isInterstitialReady();
                }
            }
        } else if (activity instanceof EntryDetailsActivity) {
            final EntryDetailsActivity entryDetailsActivity = (EntryDetailsActivity) requireActivity();

            switch (AdConfig.getInterstitialNetwork()) {
                case "admob": {
                    return entryDetailsActivity.adMobInterstitial != null;
                }

                case "facebook": {
                    return entryDetailsActivity.facebookInterstitial != null && entryDetailsActivity.facebookInterstitial.isAdLoaded();
                }

                case "ironSource": {
                    return IronSource.isInterstitialReady();
                }
            }
        }

        return false;
    }

    public final void openLink(final String url) {
        // Langsung buka interstitial dan simpan URL
        if (isInterstitialReady(requireActivity())) {
            // The URL waits in pendingUrl for after the interstitial, and the early return skips
            // the reset at the end of this method.
            pendingUrl = url;
            showInterstitial(requireActivity());
            return;
        }

        // URLs on the downloadable list, or every URL when the in-app browser is off, go to the
        // external handler in AppUtils.openUrl.
        final String downloadableUrlsJson = RemoteConfig.getInstance().getString("webview_downloadable_urls_json");

        if (!AdConfig.isInAppBrowserEnabled() || AppUtils.matchesUrlList(url, downloadableUrlsJson)) {
            AppUtils.openUrl(requireActivity(), url);
        } else {
            final boolean isLoaded;
            // && binds tighter than ||, so this is (enabled && pending) || ready; for example
            // enabled, pending and not ready gives true, while disabled, pending and not ready
            // gives false.
            if (AdConfig.isInterstitialEnabled() && interstitialPending || isInterstitialReady(requireActivity())) isLoaded = true;
            else isLoaded = false;

            // The pending flag is consumed by each in-app browser open, so it does not carry over
            // to the next link.
            interstitialPending = false;

            final Bundle bundle = new Bundle();
            bundle.putInt("entry_id", entryId);
            bundle.putString("b_url", url);
            bundle.putString("stream_data", streamDataJson);
            bundle.putBoolean("is_interstitial_loaded", isLoaded);

            AppUtils.openInAppBrowser(requireActivity(), bundle);
        }

        pendingUrl = null; // Reset
    }

    /**
     * Pause banner AdMob, dan destroy banner ironSource rectangle saat pause.
     */
    public final void pauseAds() {
        if (adMobBannerView != null) {
            adMobBannerView.pause();
        }

        // The ironSource rectangle is destroyed only when rectangle is the entry-detail ad type,
        // ads are available and ironSource is the chosen banner network; it is not created again
        // here.
        if ("rectangle".equals(RemoteConfig.getInstance().getString("default_ad_type_entry_detail")) && AppUtils.isAdsAvailable(requireContext()) && "ironSource".equals(RemoteConfig.getInstance().getString("default_banner_ads_rectangle_entry_detail"))) {
            destroyBannerAds();
        }
    }

    /**
     * Tampilkan iklan interstitial
     */
    public final void showInterstitial(final Activity activity) {
        // Host activities of any other type get no interstitial.
        if (activity instanceof EntryDetailActivity) {
            ((EntryDetailActivity) activity).showInterstitial();
        } else if (activity instanceof EntryDetailsActivity) {
            ((EntryDetailsActivity) activity).showInterstitial();
        }
    }

    public final void reloadEntry()
    {
        // Reloads through the same path as the first load, using the current entryId.
        new EntryRefresher(this, entryId).refresh();
    }

    /**
     * Holds the fragment weakly so the WebView does not keep it alive; when the fragment is gone
     * or fails the isAdded() and isRemoving() checks, default behaviour applies.
     */
    public static final class EntryWebViewClient extends WebViewClient {
        public final WeakReference<EntryDetailFragment> hostRef;
        public EntryWebViewClient(EntryDetailFragment fragment) {
            hostRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onLoadResource(final WebView view, final String url) {
            // Every resource the page loads is checked; a YouTube video-info request is turned
            // into a youtu.be link for the in-app video player, and the entry is reloaded.
            final EntryDetailFragment h = hostRef.get();
            if (h != null && h.isAdded() && !h.isRemoving()) {
                String fallbackUrl = null;
                try {
                    if (url.contains("youtube.com")) {
                        final boolean isInterstitialLoaded = h.isInterstitialReady(h.requireActivity());
                        final String decodedUrl = URLDecoder.decode(url, "UTF-8");
                        if (decodedUrl.contains("youtube.com/get_video_info")) {
                            // For "...video_id=abc123&el=x" the start falls just after "video_id="
                            // and the end at the next '&', giving "abc123". With no '&' after it,
                            // indexOf returns -1, substring throws, and the outer catch makes the
                            // raw url the fallback.
                            final int startIndex = decodedUrl.indexOf("video_id=") + "video_id=".length();
                            final int endIndex = decodedUrl.indexOf("&", startIndex);
                            final String videoId = decodedUrl.substring(startIndex, endIndex);

                            //Open in video player
                            final String bUrl = String.format("https://youtu.be/%s", videoId);

                            try {
                                // The entry is reloaded before the player opens; if either step
                                // throws, the youtu.be link is kept as the fallback instead.
                                h.reloadEntry();

                                final Bundle bundle = new Bundle();
                                bundle.putString("b_url", bUrl);
                                bundle.putBoolean("is_interstitial_loaded", isInterstitialLoaded);

                                AppUtils.openVideoPlayer(h.requireActivity(), bundle);
                            } catch (Exception ignored) {
                                fallbackUrl = bUrl;
                            }
                        }
                    }
                } catch (Exception ignored) {
                    fallbackUrl = url;
                }

                //Gagal buka video player, buka sebagai link biasa
                if (fallbackUrl != null) {
                    // The fallback also reloads the entry, then routes the link through openLink,
                    // which may show an interstitial or a browser.
                    h.reloadEntry();
                    h.openLink(fallbackUrl);
                }
            }

            // The superclass is called in every case, after any redirect above.
            super.onLoadResource(view, url);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            // URLs on the remote disallow list get an empty text/plain body; all others return
            // null so the WebView fetches them normally. When the fragment is gone or detached,
            // the default implementation decides.
            final EntryDetailFragment h = hostRef.get();
            if (h != null && h.isAdded() && !h.isRemoving()) {
                try {
                    final String contentType = "text/plain", charset = "UTF-8";
                    // The empty stream is built before the check but is used only for a blocked
                    // URL.
                    final ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());

                    final String resourceUrl = request.getUrl().toString();

                    //Blokir URL yang ada di daftar disallow, balas dengan respons kosong
                    final String disallowUrlsJson = RemoteConfig.getInstance().getString("webview_disallow_urls_json");
                    if (!TextUtils.isEmpty(disallowUrlsJson) && AppUtils.matchesUrlList(resourceUrl, disallowUrlsJson)) {
                        return new WebResourceResponse(contentType, charset, inputStream);
                    }
                } catch (Exception ignored) {

                }

                return null;
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // While the fragment is attached every navigation is consumed and routed in turn:
            // intent and dynamic links, the app's own scheme, video hosts, social and mail links,
            // then the stream data's override lists.
            final EntryDetailFragment h = hostRef.get();
            if (h != null && h.isAdded() && !h.isRemoving()) {
                String url = request.getUrl().toString();

                // host stays empty when java.net.URL rejects the URL, as with intent: links, so
                // the host checks below do not match those.
                String host = "";
                try {
                    host = new URL(url).getHost();
                } catch (Exception ignored) {

                }

                boolean startedIntent;
                try {
                    final String dynamicLinksDomainJson = RemoteConfig.getInstance().getString("app_dynamic_links_domain_json");

                    if (url.startsWith("intent:") || AppUtils.matchesUrlList(host, dynamicLinksDomainJson)) {
                        // The flag on DeepLinkActivity is set before either deep-link launch.
                        DeepLinkActivity.openedFromApp = true;

                        // Component and selector are cleared and BROWSABLE added, so the parsed
                        // intent can only reach activities that accept browsable intents.
                        final Intent deepLinkIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        deepLinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        deepLinkIntent.setComponent(null);
                        deepLinkIntent.setSelector(null);
                        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        h.startActivity(deepLinkIntent);
                        startedIntent = true;
                    } else {
                        // Links in the app's own scheme are sent as ACTION_VIEW restricted to this
                        // app's package.
                        if (url.startsWith(h.getString(R.string.scheme_my_app))) {
                            DeepLinkActivity.openedFromApp = true;
                            final Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW);
                            deepLinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            deepLinkIntent.setData(Uri.parse(url));
                            deepLinkIntent.setPackage("com.app.allzimbabwenews");
                            deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                            h.startActivity(deepLinkIntent);
                            startedIntent = true;
                        } else {
                            startedIntent = false;
                        }
                    }
                } catch (Exception ignored) {
                    // Any failure, such as startActivity finding no activity to handle the intent,
                    // falls through to the routing below.
                    startedIntent = false;
                }

                if (!startedIntent) {
                    // vnd.youtube: URIs carry the bare id, so the id is taken from the URI and the
                    // url is rewritten as a youtu.be link.
                    if (host.contains("youtube.com") || host.contains("youtu.be") || host.contains("youtube-nocookie.com") || url.startsWith("vnd.youtube:")) {
                        String ytId = YouTubeUtils.getVideoId(url);
                        if (url.startsWith("vnd.youtube:")) {
                            ytId = url.replace("vnd.youtube:", "");
                            url = String.format("https://youtu.be/%s", ytId);
                        }

                        if (!TextUtils.isEmpty(ytId) && ytId.trim().length() == 11) {
                            //VIDEO IN APP PLAYER
                            final boolean isInterstitialLoaded = h.isInterstitialReady(h.requireActivity());
                            final Bundle bundle = new Bundle();
                            bundle.putString("b_url", url);
                            bundle.putBoolean("is_interstitial_loaded", isInterstitialLoaded);
                            AppUtils.openVideoPlayer(h.requireActivity(), bundle);
                        } else {
                            h.openLink(url);
                        }
                    } else if (host.contains("instagram.com") || host.contains("twitter.com") || url.startsWith("whatsapp://") || url.startsWith("mailto:")) {
                        // When is_open_in_external_app is on, each social or messaging link
                        // targets its main app package, then an alternative package if the first
                        // cannot be resolved; mailto uses ACTION_SENDTO with no package. A start
                        // failure or the switch being off sends the link to openLink.
                        try {
                            if (RemoteConfig.getInstance().getBoolean("is_open_in_external_app")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                if (host.contains("instagram.com")) {
                                    browserIntent.setPackage("com.instagram.android");
                                    if (!AppUtils.isIntentResolvable(h.requireActivity(), browserIntent)) {
                                        browserIntent.setPackage("com.instagram.lite");
                                    }
                                } else if (host.contains("twitter.com")) {
                                    browserIntent.setPackage("com.twitter.android");
                                    if (!AppUtils.isIntentResolvable(h.requireActivity(), browserIntent)) {
                                        browserIntent.setPackage("com.twitter.android.lite");
                                    }
                                } else if (url.startsWith("whatsapp://")) {
                                    browserIntent.setPackage("com.whatsapp");
                                    if (!AppUtils.isIntentResolvable(h.requireActivity(), browserIntent)) {
                                        browserIntent.setPackage("com.whatsapp.w4b"); //Aplikasi WhatsApp Business
                                    }
                                } else if (url.startsWith("mailto:")) {
                                    browserIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                }

                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                h.startActivity(browserIntent);
                            } else {
                                h.openLink(url);
                            }
                        } catch (Exception e) {
                            h.openLink(url);
                        }
                    } else {
                        // The remaining links are checked against the stream data's unOverrideUrls
                        // and then overrideUrls, each rebuilt as {"items":[...]} JSON without
                        // empty entries for AppUtils.matchesUrlList.
                        String mOverrideJson = "";
                        final StreamData streamData = h.getStreamData();
                        final List<String> unOverrideUrls = streamData != null && streamData.unOverrideUrls != null && !streamData.unOverrideUrls.isEmpty() ? streamData.unOverrideUrls : null;
                        if (unOverrideUrls != null && !unOverrideUrls.isEmpty()) {
                            final com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                            gsonBuilder.serializeNulls();
                            final Gson gson = gsonBuilder.create();
                            final MyItems uoItems = new MyItems();
                            uoItems.items = new ArrayList<>();

                            for (final String item : unOverrideUrls) {
                                if (!TextUtils.isEmpty(item)) {
                                    uoItems.items.add(item);
                                }
                            }

                            if (!uoItems.items.isEmpty()) {
                                mOverrideJson = gson.toJson(uoItems);
                            }
                        }

                        if (AppUtils.matchesUrlList(url, mOverrideJson)) {
                            // A URL on the un-override list is loaded as an entry by its link.
                            new UrlEntryLoader(h, url).loadEntry();
                        } else {
                            final List<String> overrideUrls = streamData != null && streamData.overrideUrls != null && !streamData.overrideUrls.isEmpty() ? streamData.overrideUrls : null;
                            if (overrideUrls != null && !overrideUrls.isEmpty()) {
                                final com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                                gsonBuilder.serializeNulls();
                                final Gson gson = gsonBuilder.create();
                                final MyItems moItems = new MyItems();
                                moItems.items = new ArrayList<>();

                                for (final String item : overrideUrls) {
                                    if (!TextUtils.isEmpty(item)) {
                                        moItems.items.add(item);
                                    }
                                }

                                mOverrideJson = moItems.items.isEmpty() ? "" : gson.toJson(moItems);
                            }

                            //Link yang override tidak dibuka di sini
                            if (!AppUtils.matchesUrlList(url, mOverrideJson)) {
                                new UrlEntryLoader(h, url).loadEntry();
                            }
                        }
                    }
                }

                // Returning true keeps the WebView from loading the URL itself, whichever branch
                // ran above.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Both are built with this fragment: settingsListener is registered in onResume and
     * unregistered in onDestroy, and downloadListener is set in onResume and cleared in onStop.
     */
    public final SettingsListener settingsListener = new SettingsListener(0, this);
    public final EntryDownloadListener downloadListener = new EntryDownloadListener(this);

    /**
     * Queues an entry load on the fragment's taskRunner; does nothing when the fragment is gone or
     * fails isAdded(), and swallows failures.
     */
    public static final class EntryRefresher {
        public final WeakReference<EntryDetailFragment> hostRef;
        public final int entryId;
        public EntryRefresher(final EntryDetailFragment fragment, final int id) {
            hostRef = new WeakReference<>(fragment);
            entryId = id;
        }
        public final void refresh() {
            try {
                final EntryDetailFragment fragment = hostRef.get();
                // Uses taskRunner, which exists only after onCreateView.
                if (fragment != null && fragment.isAdded()) { fragment.taskRunner.executor.execute(new ShowEntryOrMarkReadRunnable(this, 7, fragment)); }
            } catch (Exception ignored) { }
        }
    }

    /**
     * Finds an entry by its link: loadEntry queues EntryLoadRunnable with this loader on the
     * fragment's taskRunner, and findEntryByUrl queries the entry table through the app
     * component's database.
     */
    public static final class UrlEntryLoader {
        public final WeakReference<EntryDetailFragment> hostRef;
        public final String url;
        public UrlEntryLoader(final EntryDetailFragment fragment, final String urlString) {
            hostRef = new WeakReference<>(fragment);
            url = urlString;
        }
        public final void loadEntry() {
            try {
                final EntryDetailFragment fragment = hostRef.get();
                // Does nothing when the fragment is gone or detached, and swallows failures.
                if (fragment != null && fragment.isAdded()) { fragment.taskRunner.executor.execute(new EntryLoadRunnable(this, 9, fragment)); }
            } catch (Exception ignored) { }
        }
        /**
         * Returns null when the fragment is gone, fails isAdded(), or the lookup throws.
         */
        public final Entry findEntryByUrl() {
            try {
                final EntryDetailFragment fragment = hostRef.get();
                if (fragment != null && fragment.isAdded()) {
                    final AppComponent myAppComp = ((MyApplication) fragment.requireActivity().getApplicationContext()).getAppComponent();
                    final String finalUrl;
                    if (!TextUtils.isEmpty(url)) {
                        if (url.startsWith("https://")) {
                            finalUrl = String.format("http://%s", url.substring("https://".length()));
                        } else {
                            finalUrl = url;
                        }
                    } else {
                        finalUrl = url;
                    }
                    return ((AppDatabase) myAppComp.database).entryDao().getEntryByLink(finalUrl);
                }
            } catch (Exception ignored) { }
            return null;
        }
    }

    /**
     * Loads entries related to the fragment's entryLink from the database.
     */
    public static final class RelatedEntriesLoader {
        public final WeakReference<EntryDetailFragment> hostRef;
        public RelatedEntriesLoader(final EntryDetailFragment fragment) {
            hostRef = new WeakReference<>(fragment);
        }
        /**
         * Returns null when the fragment is gone, fails the isAdded() and isRemoving() checks, or the query throws.
         */
        public final List<Entry> loadRelated() {
            try {
                final EntryDetailFragment fragment = hostRef.get();
                if (fragment != null && fragment.isAdded() && !fragment.isRemoving()) {
                    final AppComponent myAppComp = ((MyApplication) fragment.requireActivity().getApplicationContext()).getAppComponent();
                    final List<Entry> items = ((AppDatabase) myAppComp.database).entryDao().getRelatedEntries(fragment.entryLink);
                    // When fewer than two related entries come back, the fallback query replaces
                    // them: 0 or 1 gives the fallback list, 2 or more gives the related list, and
                    // a null from the DAO is returned as null.
                    return items != null && items.size() < 2 ? ((AppDatabase) myAppComp.database).entryDao().getFallbackEntries(fragment.entryLink) : items;
                }
            } catch (Exception ignored) { }
            return null;
        }
    }
}
