package ninja.ugly.gizmagreader.model.database;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.google.gson.Gson;

import ninja.ugly.gizmagreader.AppTestCase;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;

import org.junit.Test;

public class EntryDatabaseChunkTest extends AppTestCase {

    private static final long DAY = 24 * 3600;

    @Test
    public void deleteTrimsByCountAndByAge() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        store("Today", "Tech", now - 3600);
        store("Yesterday", "Tech", now - DAY - 3600);
        store("LastWeek", "Tech", now - 7 * DAY - 3600);
        store("LastMonth", "Tech", now - 31 * DAY);
        EntryDatabaseChunk chunk = new EntryDatabaseChunk(helper);

        assertEquals("a zero limit is not a key", 0, chunk.delete("0,1"));
        assertEquals(0, chunk.delete("-1,-1"));
        assertEquals(1, chunk.delete("3,-1"));
        assertEquals("Today,Yesterday,LastWeek", storedTitles());
        assertEquals(1, chunk.delete("-1,7"));
        assertEquals("Today,Yesterday", storedTitles());
    }

    @Test
    public void insertJoinsTheCategoryWithTheSameTitle() throws Exception {
        store("Rockets", "Space", 1000);
        long space = DatabaseUtils.longForQuery(db(), "SELECT id FROM categories WHERE title = 'Space'", null);
        Entry entry = new Gson().fromJson("{\"title\":\"Rovers\",\"link\":\"https://localhost/rovers\","
                + "\"content\":\"<img src='https://localhost/rovers.png'>\","
                + "\"publishedDate\":\"Mon, 01 Jun 2026 10:00:00 +0000\",\"categories\":[\"Space\",\"Cars\"]}",
                Entry.class);

        new EntryDatabaseChunk(helper).insert(entry);

        assertEquals(1, DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM categories", null));
        assertEquals(space, DatabaseUtils.longForQuery(db(),
                "SELECT category_id FROM entries WHERE title = 'Rovers'", null));
    }
}
