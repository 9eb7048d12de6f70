package feed.reader.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import components.AppComponent;
import entities.Entry;
import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;
import feed.reader.app.ui.activities.feed.EntryDetailActivity;
import utils.AppUtils;
import youtube.YouTubeUtils;

/**
 * Opens the app's own links (scheme + "open?url=..."): a YouTube video in the player, a stored
 * entry in EntryDetailActivity, anything else in the in-app browser; then finishes.
 */
public final class DeepLinkActivity extends Activity {
    // Set by the app before it sends one of its own links here.
    public static boolean openedFromApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        final String url = Intent.ACTION_VIEW.equals(getIntent().getAction()) && data != null ? data.getQueryParameter("url") : null;
        final Bundle bundle = new Bundle();
        bundle.putString("b_url", url);
        if (TextUtils.isEmpty(url)) {
            done();
        } else if (YouTubeUtils.getVideoId(url).length() == 11) {
            AppUtils.openVideoPlayer(this, bundle);
            done();
        } else {
            final AppComponent comp = ((MyApplication) getApplicationContext()).getAppComponent();
            comp.diskIO.execute(new Runnable() {
                @Override
                public void run() {
                    final Entry entry = ((AppDatabase) comp.database).entryDao().getEntryByLink(url);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            open(entry, bundle);
                        }
                    });
                }
            });
        }
    }

    void open(Entry entry, Bundle bundle) {
        if (entry == null) {
            AppUtils.openInAppBrowser(this, bundle);
        } else {
            bundle.putInt("entry_id", entry.id);
            bundle.putInt("cat_id", entry.catId);
            bundle.putString("post_id", entry.postId);
            bundle.putString("title", entry.title);
            bundle.putString("thumb_url", entry.thumbUrl);
            Intent intent = new Intent(this, EntryDetailActivity.class);
            intent.putExtra("i_bundle", bundle);
            intent.putExtra("is_single_layout", true);
            // A link from outside the app goes home on leaving the entry.
            intent.putExtra("is_go_home", !openedFromApp);
            startActivity(intent);
        }
        done();
    }

    void done() {
        openedFromApp = false;
        finish();
    }
}
