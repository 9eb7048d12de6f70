/*
 * Reads ad and player settings from the RemoteConfig singleton by key, looking up the instance on
 * every call and caching nothing. The id getters go through idOr, which falls back to a built-in
 * id when the remote value is blank.
 */
package utils;

import android.text.TextUtils;

import remoteconfig.RemoteConfig;

/** Ad settings from remote config, with built-in fallback ids. */
public final class AdConfig {
    public static long getAdDelay() {
        return RemoteConfig.getInstance().getNumber("ad_delay_millis");
    }

    /** "admob", "facebook" or "ironSource"; anything else shows none. */
    public static String getInterstitialNetwork() {
        return RemoteConfig.getInstance().getString("interstitial_network");
    }

    public static boolean isInterstitialEnabled() {
        return RemoteConfig.getInstance().getBoolean("is_interstitial_enabled");
    }

    public static boolean isInAppBrowserEnabled() {
        return RemoteConfig.getInstance().getBoolean("is_in_app_browser_enabled");
    }

    public static boolean useInAppPlayer() {
        return RemoteConfig.getInstance().getBoolean("use_in_app_player");
    }

    /**
     * Falls back to AdUnitIds' built-in rectangle unit.
     */
    public static String getAdMobRectangleBannerId() {
        return idOr("admob_banner_rectangle_id", AdUnitIds.bannerRectangle());
    }

    public static String defaultAdmobInterstitialId() {
        return idOr("admob_interstitial_id", "ca-app-pub-3940256099942544/1033173712");
    }

    public static String defaultFacebookInterstitialId() {
        return idOr("facebook_interstitial_id", "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID");
    }

    /**
     * The value is trimmed before the check, so a value of spaces only, such as "  ", trims to ""
     * and returns the fallback.
     */
    private static String idOr(String key, String fallback) {
        String id = RemoteConfig.getInstance().getString(key).trim();
        return TextUtils.isEmpty(id) ? fallback : id;
    }
}
