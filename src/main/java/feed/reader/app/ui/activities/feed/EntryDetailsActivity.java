package feed.reader.app.ui.activities.feed;

/**
 * The detail screen of an entry opened from a list (is_single_layout false).
 */
public final class EntryDetailsActivity extends EntryDetailHost {
}
