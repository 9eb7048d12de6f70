package entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored video of one module kind; lists show them in id order.
 */
@Entity(tableName = "videos")
public class Video {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int kind;
    public String videoId;
    public String channelId;
    public String title;
    public String thumbUrl;
    public boolean isLive;
}
