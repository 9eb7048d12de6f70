package feed.reader.app.ui.activities.feed;

/**
 * The detail screen of an entry opened on its own (is_single_layout true: related entries below).
 */
public final class EntryDetailActivity extends EntryDetailHost {
}
