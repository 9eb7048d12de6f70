/*
 * Room queries over the entries table: lookup by url or id, lists ordered newest id first, text
 * search, and updates of the bookmark and read flags.
 */
package feed.reader.app.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import entities.Entry;

import java.util.List;

@Dao
public interface EntryDao {
    /**
     * LIMIT 1 returns a single row even if several rows share the url; it returns null when none
     * match.
     */
    @Query("SELECT * FROM entries WHERE url = :link LIMIT 1")
    Entry getEntryByLink(String link);

    @Query("SELECT * FROM entries WHERE id = :id")
    Entry getEntryById(int id);

    // Same category as the entry with this link, without it, newest first.
    @Query("SELECT * FROM entries WHERE catId = (SELECT catId FROM entries WHERE url = :link) AND url != :link ORDER BY id DESC LIMIT 10")
    List<Entry> getRelatedEntries(String link);

    /**
     * Ten newest entries of any category, leaving out only the given link.
     */
    @Query("SELECT * FROM entries WHERE url != :link ORDER BY id DESC LIMIT 10")
    List<Entry> getFallbackEntries(String link);

    @Query("SELECT * FROM entries ORDER BY id DESC")
    List<Entry> getLatest();

    @Query("SELECT * FROM entries WHERE bookmarked = 1 ORDER BY id DESC")
    List<Entry> getBookmarked();

    /**
     * Substring match on title or content. A % or _ inside the query acts as a wildcard, and an
     * empty query matches every row whose title or content is not null.
     */
    @Query("SELECT * FROM entries WHERE title LIKE '%' || :query || '%' OR content LIKE '%' || :query || '%' ORDER BY id DESC")
    List<Entry> search(String query);

    /**
     * Only the value 1 is listed by getBookmarked, so any other int counts as not bookmarked.
     */
    @Query("UPDATE entries SET bookmarked = :bookmarked WHERE id = :id")
    void setBookmarked(int id, int bookmarked);

    @Query("UPDATE entries SET read = 1 WHERE id = :id")
    void markRead(int id);

    // Entries already stored (same url) keep their row, bookmark and read state.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<Entry> entries);
}
