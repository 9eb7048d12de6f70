package utils;

import android.app.Activity;
import android.content.Context;

import com.app.allzimbabwenews.R;

public final class UiUtils {
    /** A colour resource: the accent, or the background of the current theme. */
    public static int colorRes(Context context, boolean accent) {
        if (accent) return R.color.colorAccent;
        return isDark(context) ? R.color.colorBackgroundDark : R.color.colorBackground;
    }

    /** Call before super.onCreate. */
    public static void applyTheme(Activity activity) {
        if (isDark(activity)) activity.setTheme(R.style.AppTheme_Dark);
    }

    private static boolean isDark(Context context) {
        return "dark".equals(PrefUtils.prefs(context).getString("theme_app", "light"));
    }
}
