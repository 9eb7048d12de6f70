package analytics;

import android.content.Context;
import android.util.Log;

/** No analytics service in this build: events go to the log. */
public final class AnalyticsTracker {
    public static void logEntry(Context context, String title, String url, String type) {
        Log.i("AnalyticsTracker", type + " " + title + " " + url);
    }
}
