package utils;

import android.content.Context;

/**
 * Ad state. Its notifications write preference keys (the app's event bus) with a value that
 * changes each time, so every write reaches the listeners.
 */
public final class AdManager {
    /** The purchase flag; nothing in the app buys, so it stays false. */
    public static boolean isAdFree(Context context) {
        return PrefUtils.prefs(context).getBoolean("is_ad_free", false);
    }

    public static boolean isAdHidden(Context context) {
        return PrefUtils.prefs(context).getBoolean("is_temporary_hide_ad", false);
    }

    public static void onInterstitialLoaded(Context context) {
        notify(context, "on_interstitial_ad_loaded");
    }

    public static void onInterstitialFailed(Context context) {
        notify(context, "on_interstitial_ad_failed");
    }

    public static void onInterstitialOpened(Context context) {
        notify(context, "on_interstitial_ad_opened");
    }

    public static void onInterstitialClosed(Context context) {
        notify(context, "on_interstitial_ad_closed");
    }

    /** A list's work completed; scrollToTop asks the lists to scroll to their top. */
    public static void notifyCompleted(Context context, int fragmentId, boolean scrollToTop) {
        if (scrollToTop) notify(context, "scroll_entry_list_to_top");
    }

    private static void notify(Context context, String key) {
        PrefUtils.prefs(context).edit().putLong(key, System.nanoTime()).apply();
    }
}
