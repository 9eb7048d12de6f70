/*
 * Room access to the videos table, grouped by an integer kind. It offers paged reads ordered by
 * id, a bulk insert, and a delete and a count per kind.
 */
package feed.reader.app.db;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import entities.Video;

import java.util.List;

@Dao
public interface VideoDao {
    /**
     * channelVideos and kindVideos run the same query; both return a paging factory over one kind.
     */
    @Query("SELECT * FROM videos WHERE kind = :kind ORDER BY id")
    DataSource.Factory<Integer, Video> channelVideos(int kind);

    @Query("SELECT * FROM videos WHERE kind = :kind ORDER BY id")
    DataSource.Factory<Integer, Video> kindVideos(int kind);

    /**
     * No conflict strategy is set, so Room's default applies to duplicate keys.
     */
    @Insert
    void insertAll(List<Video> videos);

    @Query("DELETE FROM videos WHERE kind = :kind")
    void deleteKind(int kind);

    @Query("SELECT COUNT(*) FROM videos WHERE kind = :kind")
    int countKind(int kind);
}
