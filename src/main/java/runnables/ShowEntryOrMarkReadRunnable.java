/*
 * Runs one of two database jobs, chosen by kind, with owner and target cast to match that kind.
 * Kind 7 reads an entry by the refresher's id, then posts to the main looper. There it copies the
 * entry's fields into the fragment, builds CSS and HTML, loads the page into the web view and
 * shows the footer. Kind 10 marks an entry read through the DAO on the calling thread. A
 * mismatched owner or target for kind 10 throws ClassCastException, while kind 7 catches any
 * failure of its read.
 */
package runnables;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.app.allzimbabwenews.R;

import components.AppComponent;
import entities.Entry;
import entrydetail.EntryDetailFragment;
import entrydetail.EntryScrollListener;
import feed.reader.app.MyApplication;
import feed.reader.app.db.AppDatabase;

/**
 * Kind 7 (EntryRefresher, fragment): loads the entry off the main thread, then shows it;
 * kind 10 (AppComponent, Entry): marks the entry read.
 */
public final class ShowEntryOrMarkReadRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;

    public ShowEntryOrMarkReadRunnable(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // There is no default branch, so any kind other than 7 or 10 does nothing.
        switch (kind) {
            case 7: {
                final EntryDetailFragment fragment = (EntryDetailFragment) target;
                final Entry entry;
                // A detached fragment makes requireContext throw, and a failing query also throws;
                // either one ends the run silently and the page stays unchanged.
                try {
                    AppComponent comp = ((MyApplication) fragment.requireContext().getApplicationContext()).getAppComponent();
                    entry = ((AppDatabase) comp.database).entryDao().getEntryById(((EntryDetailFragment.EntryRefresher) owner).entryId);
                } catch (Exception ignored) {
                    return;
                }
                // When no row has that id, nothing is posted and the fragment keeps what it shows.
                if (entry == null) {
                    return;
                }
                // Views may only be touched on the main thread, so everything after the database
                // read runs there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the post runs, the fragment may be detached or its web view
                        // gone; in that case the entry that was read is dropped.
                        if (!fragment.isAdded() || fragment.webView == null) {
                            return;
                        }
                        fragment.postId = entry.postId;
                        fragment.entryTitle = entry.title;
                        fragment.entryLink = entry.url;
                        fragment.thumbUrl = entry.thumbUrl;
                        fragment.bookmarkState = entry.bookmarked;
                        fragment.streamDataJson = entry.streamData;
                        // getBaseUrl reads streamDataJson, so it must run after the field is set
                        // on the line above.
                        String baseUrl = EntryDetailFragment.getBaseUrl(fragment);
                        // Without a stream base url the page's base is about:blank.
                        fragment.baseUrlPrefix = TextUtils.isEmpty(baseUrl) ? "about:blank" : baseUrl;
                        // Throws on a non-numeric font size preference.
                        EntryDetailFragment.buildCss(fragment);
                        // buildCss fills cssText first, and this rule is appended after it so
                        // iframes and videos inside the content get the media background colour.
                        EntryDetailFragment.appendCss(fragment, ".content_x iframe,video{background:" + fragment.mediaBgHexColor + ";}");
                        // The entry's title, feed title and content HTML go into the page as they
                        // are, followed by a link to entry.url labelled with the visit-website
                        // string.
                        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"><style>" + fragment.cssText
                                + "</style></head><body><div class=\"header_x\"><h1>" + entry.title
                                + "</h1></div><div class=\"subheader_x\"><span id=\"feedTitle\">" + entry.feedTitle
                                + "</span></div><div class=\"content_x\">" + entry.content + "</div><a class=\"buttonVisitWeb\" href=\""
                                + entry.url + "\">" + fragment.getString(R.string.detail_visit_website) + "</a></body></html>";
                        // Relative links in the content resolve against baseUrl.
                        fragment.webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
                        fragment.footerLayout.setVisibility(View.VISIBLE);
                        // A banner slot already on screen loads without a scroll.
                        fragment.footerLayout.post(new EntryScrollListener(fragment)::onScrollChanged);
                        // The menu is rebuilt now that the entry's fields, such as bookmarkState,
                        // are set on the fragment.
                        fragment.requireActivity().invalidateOptionsMenu();
                        // The related entries need the link, known only now.
                        if (fragment.isSingleLayout) {
                            fragment.taskRunner.executor.execute(new RestoreAdsOrLoadRelatedRunnable(11, fragment));
                        }
                    }
                });
                return;
            }
            // Kind 10 expects owner to be the AppComponent and target the Entry; it returns
            // nothing and runs wherever run is called.
            case 10:
                ((AppDatabase) ((AppComponent) owner).database).entryDao().markRead(((Entry) target).id);
                return;
        }
    }
}
