package entities;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * A stored feed entry; the highest id is the newest (the entries work inserts the feed oldest first).
 */
@Entity(tableName = "entries", indices = @Index(value = "url", unique = true))
public class Entry {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String postId;
    public int catId;
    public String title;
    public String url;
    public String thumbUrl;
    public String content;
    public String feedTitle;
    public int type; // 1 = video
    public int bookmarked;
    public int read;
    public String streamData; // JSON or null
}
