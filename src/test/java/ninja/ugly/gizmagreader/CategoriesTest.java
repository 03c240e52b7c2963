/*
 * Tests the category filter dialog, taps on entry cards and the upgrade of a version 1 database.
 * The filter tests start the reader, wait for its grid, open the dialog from the menu, and read
 * each row's title and switch after laying the list out. The card tests tap the first laid-out
 * card and check the started intent, the open count or the toast. The upgrade tests write a
 * database file at version 1 before anything opens the helper's database.
 */
package ninja.ugly.gizmagreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import ninja.ugly.gizmagreader.model.database.CategoryDatabaseChunk;
import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.gizmagreader.ui.activity.ReaderActivity;
import ninja.ugly.prevail.chunk.QueryResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoriesTest extends AppTestCase {

    private ReaderActivity mActivity;

    private RecyclerView startReader(int entries) throws Exception {
        // setup takes the activity through create, start and resume, so its fragment exists before
        // the wait begins.
        mActivity = Robolectric.buildActivity(ReaderActivity.class).setup().get();
        return waitForEntries(mActivity, entries);
    }

    private RecyclerView openFilter() throws Exception {
        shadowOf(mActivity).clickMenuItem(R.id.action_filter);
        // Idling runs the dialog fragment's transaction, so the dialog exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView filters = (RecyclerView) dialog.findViewById(R.id.filters);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Fixed at three, the number of listed categories in the one test that calls this.
                return filters.getAdapter().getItemCount() == 3;
            }
        });
        return filters;
    }

    private static List<Boolean> switches(RecyclerView filters) {
        // Called only for its layout, which creates the rows read below.
        texts(filters, R.id.category_title);
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < filters.getChildCount(); i++) {
            checked.add(((Switch) filters.getChildAt(i).findViewById(R.id.category_switch)).isChecked());
        }
        return checked;
    }

    @Test
    public void filterListsCategoriesAndASwitchFlipReloadsTheGrid() throws Exception {
        // Times are in seconds. The grid is expected to show Rockets 3000, Robots 2000 and Rovers
        // 500, newest first, with Roadsters hidden because Cars is disabled.
        store("Rockets", "Space", 3000);
        store("Robots", "Tech", 2000);
        store("Roadsters", "Cars", 1000);
        store("Rovers", "Space", 500);
        // A category with no entries, which the dialog is expected to leave out, hence three rows.
        db().execSQL("INSERT INTO categories (title) VALUES ('Empty')");
        // Open counts of 3, 1 and 0 go with the expected row order Tech, Cars, Space.
        db().execSQL("UPDATE categories SET open_count = 3 WHERE title = 'Tech'");
        db().execSQL("UPDATE categories SET open_count = 1, enabled = 0 WHERE title = 'Cars'");
        final RecyclerView grid = startReader(3);

        RecyclerView filters = openFilter();
        assertEquals(Arrays.asList("Tech", "Cars", "Space"), texts(filters, R.id.category_title));
        assertEquals(Arrays.asList(true, false, true), switches(filters));

        // Turning Tech off should leave only the Space entries in the grid and store enabled = 0.
        filters.getChildAt(0).findViewById(R.id.category_switch).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(grid, R.id.entry_title).equals(Arrays.asList("Rockets", "Rovers"));
            }
        });
        assertEquals(0, DatabaseUtils.longForQuery(db(), "SELECT enabled FROM categories WHERE title = 'Tech'", null));

        // Reopening builds the dialog anew, so its switches reflect the stored state.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(Arrays.asList(false, false, true), switches(openFilter()));
    }

    @Test
    public void tappingACardCountsTheOpenAndViewsTheLink() throws Exception {
        store("Rockets", "Space", 3000);
        RecyclerView grid = startReader(1);

        // Lays the grid out so the card to tap exists.
        texts(grid, R.id.entry_title);
        grid.getChildAt(0).performClick();

        Intent view = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://localhost/Rockets", view.getDataString());
        // Polled, since the count may be written after the click returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseUtils.longForQuery(db(), "SELECT open_count FROM categories", null) == 1;
            }
        });
    }

    @Test
    public void tappingACardThatNothingCanOpenShowsAToast() throws Exception {
        store("Rockets", "Space", 3000);
        RecyclerView grid = startReader(1);
        // With checking on, starting an activity that nothing resolves fails, which is the case
        // the toast covers.
        shadowOf(app).checkActivities(true);

        texts(grid, R.id.entry_title);
        grid.getChildAt(0).performClick();

        assertEquals("Sad times, no browser!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Writes the app's database file at version 1 with the given statements.
     */
    private File versionOneDatabase(String... statements) {
        // The name has to match the helper's database file so that the helper opens this one.
        File file = app.getDatabasePath("database.sqlite");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String sql : statements) {
            v1.execSQL(sql);
        }
        // Version 1 makes the helper's first open run its upgrade, to version 2 according to the
        // assertions below.
        v1.setVersion(1);
        v1.close();
        return file;
    }

    @Test
    public void versionOneDatabaseIsUpgradedWithItsCategories() throws Exception {
        versionOneDatabase("CREATE TABLE categories (mId INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR UNIQUE)",
                "CREATE TABLE entries (id INTEGER PRIMARY KEY AUTOINCREMENT, link VARCHAR, title VARCHAR UNIQUE, "
                + "category_id BIGINT, image VARCHAR, publishedDate BIGINT)",
                "INSERT INTO categories (mId, title) VALUES (5, 'Space')",
                "INSERT INTO entries (title, link, image, publishedDate, category_id) "
                + "VALUES ('Rockets', 'https://localhost/Rockets', 'https://localhost/r.png', 1000, 5)");

        // This first query opens the database and so runs the upgrade.
        QueryResult<Category> categories = new CategoryDatabaseChunk(helper).query("*");
        Category space = categories.iterator().next();
        categories.close();

        assertEquals(2, db().getVersion());
        assertEquals("Space", space.title());
        // The old mId of 5 is expected to survive as the id, with the new enabled and open_count
        // columns set to true and 0.
        assertEquals(5, space.id());
        assertEquals(true, space.isEnabled());
        assertEquals(0, DatabaseUtils.longForQuery(db(), "SELECT open_count FROM categories", null));
    }

    @Test
    public void aFailedUpgradeIsReportedAndLeftToTheNextStart() throws Exception {
        // The categories table here has no mId column, and the upgrade is expected to fail on it.
        File file = versionOneDatabase("CREATE TABLE categories (title VARCHAR UNIQUE)");

        try {
            db();
            throw new AssertionError("the upgrade's failure was hidden");
        } catch (RuntimeException expected) {
            // SQLiteOpenHelper runs the upgrade in a transaction and sets the version only on
            // success. Version 1 therefore shows that the failed upgrade was rolled back, and the
            // next open tries it again.
            SQLiteDatabase v1 = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            assertEquals(1, v1.getVersion());
            v1.close();
        }
    }
}
