/*
 * Runs MainActivity against a ContentServer loaded from a JSON file, with remote config aimed at
 * that server's entries and video endpoints, then polls until a shown list has rows and prints
 * every visible non-empty text. The finally block stops the server whether or not the launch
 * succeeds.
 */
package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import contentstub.ContentServer;
import feed.reader.app.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Starts the app (mvn -B -q test -Plaunch): the content stand-in, remote config pointed at it, MainActivity under
 * Robolectric; prints the visible texts once the home list is filled. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        ContentServer server = ContentServer.start(0, new File("stubs/contentstub/content-data.json"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                    .putString("entries_feed_url", server.baseUrl() + "entries")
                    .putString("youtube_api_base_url", server.baseUrl() + "youtube/v3/").commit();
            View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
            // At most 150 rounds of idling the main looper and sleeping 100 ms, about 15 seconds;
            // if the list never fills, the texts are still printed and the test does not fail.
            for (int i = 0; i < 150 && !listShown(root); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            print(root);
        } finally {
            server.stop();
        }
    }

    private static boolean listShown(View v) {
        // A shown RecyclerView decides for its whole subtree: one with no rows returns false
        // without its children being searched.
        if (v instanceof RecyclerView && v.isShown()) return ((RecyclerView) v).getChildCount() > 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (listShown(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    private static void print(View v) {
        // A hidden view cuts off its whole subtree; the texts come out in depth-first order.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
