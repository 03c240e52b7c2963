/*
 * Checks that the reader's grid lists stored entries newest first and leaves out the entries of a
 * disabled category.
 */
package ninja.ugly.gizmagreader;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import ninja.ugly.gizmagreader.ui.activity.ReaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReaderActivityTest extends AppTestCase {

    @Test
    public void showsStoredEntriesOfEnabledCategoriesNewestFirst() throws Exception {
        store("Older", "Science", 1000);
        store("Newest", "Tech", 3000);
        store("Hidden", "Cars", 2000);
        // Hides Hidden, which leaves Newest at 3000 seconds ahead of Older at 1000.
        db().execSQL("UPDATE categories SET enabled = 0 WHERE title = 'Cars'");

        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        RecyclerView grid = waitForEntries(activity, 2);

        assertEquals(Arrays.asList("Newest", "Older"), texts(grid, R.id.entry_title));
        assertEquals(Arrays.asList("Tech", "Science"), texts(grid, R.id.entry_category));
    }
}
