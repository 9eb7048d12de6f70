package history;

import android.content.Context;

/** Keeps the last visit of each url ("history" preferences file: url -> type + ":" + title). */
public final class HistoryUtils {
    public static void add(Context context, String title, String url, String type) {
        context.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString(url, type + ":" + title).apply();
    }
}
