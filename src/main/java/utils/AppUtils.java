/*
 * Static helpers that start activities (an external viewer, the video player, the in-app browser),
 * build the share dialog's arguments and tint menu icons. They also answer small checks: tablet
 * size, whether an intent resolves, ad availability and url-list matching. None of them keeps
 * state; each reads what it needs from the context or preferences at call time.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.app.allzimbabwenews.R;
import com.google.gson.Gson;

import feed.reader.app.model.MyItems;
import feed.reader.app.ui.activities.MyWebViewActivity;
import feed.reader.app.ui.activities.youtube.YoutubePlayerFsActivity;

public final class AppUtils {
    /** Opens url in another app; nothing happens when it is empty or none handles it. */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * The player receives the bundle under "i_bundle" and the caller's simple class name under
     * "activity_name". Unlike openUrl, this does not catch ActivityNotFoundException.
     */
    public static void openVideoPlayer(Context context, Bundle bundle) {
        Intent intent = new Intent(context, YoutubePlayerFsActivity.class);
        intent.putExtra("i_bundle", bundle);
        intent.putExtra("activity_name", context.getClass().getSimpleName());
        context.startActivity(intent);
    }

    public static void openInAppBrowser(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, MyWebViewActivity.class).putExtra("i_bundle", bundle));
    }

    /** Arguments of the share/report dialog. */
    public static Bundle buildShareBundle(String postId, String title, String url, String thumbUrl, String link, String scheme) {
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putString("title", title);
        bundle.putString("b_url", url);
        bundle.putString("thumb_url", thumbUrl);
        bundle.putString("link", link);
        bundle.putString("scheme", scheme);
        bundle.putBoolean("show_report_button", true);
        return bundle;
    }

    public static void tintMenuItem(Context context, MenuItem item) {
        Drawable icon = item.getIcon();
        if (icon == null) return;
        // Wrapping and then mutating gives this item a drawable of its own, so the tint does not
        // spread to other users of the same icon.
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTint(icon, ContextCompat.getColor(context, R.color.colorMenuIcon));
        item.setIcon(icon);
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600dp or more counts as a tablet; a phone at 411dp is not one.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** True when url contains an item of a {"items":[...]} list; false for an empty or invalid list. */
    public static boolean matchesUrlList(String url, String json) {
        try {
            for (String item : new Gson().fromJson(json, MyItems.class).items) {
                if (url.contains(item)) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isAdsAvailable(Context context) {
        // Ads are available only when neither the purchase flag nor the temporary hide flag is
        // set.
        return !AdManager.isAdFree(context) && !AdManager.isAdHidden(context);
    }
}
