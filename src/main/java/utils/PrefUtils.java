package utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The default preferences: settings and the app's events. */
public final class PrefUtils {
    static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** The next page token of a video kind ("" when there is no further page). */
    public static void saveKindPref(Context context, String token, int kind) {
        prefs(context).edit().putString("kind_page_token_" + kind, token).apply();
    }

    public static String getKindPref(Context context, int kind) {
        return prefs(context).getString("kind_page_token_" + kind, "");
    }
}
