/*
 * Room database with two tables, entries and videos, each reached through its DAO.
 */
package feed.reader.app.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import entities.Entry;
import entities.Video;

@Database(entities = {Entry.class, Video.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract EntryDao entryDao();

    public abstract VideoDao videoDao();
}
