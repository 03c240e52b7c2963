/*
 * Opens and versions the app's SQLite database through ORMLite; the database holds the entries and
 * categories tables. A fresh install gets both tables at version 2 in onCreate. A database at
 * version 1 instead has its categories table rebuilt by onUpgrade inside one transaction, keeping
 * ids and titles. Every cursor is created by LoggingCursorFactory, which logs each query's SQL at
 * debug level.
 */
package ninja.ugly.gizmagreader.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = DatabaseHelper.class.getSimpleName();

    public static final String DATABASE_NAME = "database.sqlite";

    /**
     * Raising this runs onUpgrade on existing databases; each step there is chosen by oldVersion.
     */
    private static final int DATABASE_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, new LoggingCursorFactory(), DATABASE_VERSION);

        // Cuts ORMLite's own logging to errors only; the per-query debug output comes from
        // LoggingCursorFactory instead.
        System.setProperty("com.j256.ormlite.logger.level", "ERROR");
    }

    @Override
    public final void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Any SQLException aborts creation as an unchecked exception.
            TableUtils.createTable(connectionSource, Entry.class);
            TableUtils.createTable(connectionSource, Category.class);

        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        // Only databases older than version 2 need the categories rebuild; the entries table is
        // left as it is.
        if (oldVersion < 2) {

            RuntimeExceptionDao<Category, ?> categoryDao = this.getRuntimeExceptionDao(Category.class);

            // start a transaction
            categoryDao.executeRawNoArgs("BEGIN TRANSACTION");
            try {
                // rename the current table
                categoryDao.executeRawNoArgs("ALTER TABLE categories" + " RENAME TO categories_tmp");
                // create the new table
                TableUtils.createTable(connectionSource, Category.class);
                // copy everything from the old to new
                categoryDao.executeRawNoArgs("INSERT INTO categories" + "(id, title)" + " SELECT mId, title FROM categories_tmp");
                // drop the old table
                categoryDao.executeRawNoArgs("DROP TABLE categories_tmp");

                // commit the transaction
                categoryDao.executeRawNoArgs("COMMIT");

            } catch (Exception e) {
                // Rolls back the rename and copy, and fails the upgrade so the version stays old.
                categoryDao.executeRawNoArgs("ROLLBACK");
                throw new RuntimeException(e);
            }
        }
    }


    private static class LoggingCursorFactory implements SQLiteDatabase.CursorFactory {

        @Override
        public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver,
                                String tableName, SQLiteQuery sqLiteQuery) {

            // Logs at debug level, then returns the standard cursor, so query behaviour is
            // unchanged.
            Log.d(TAG, sqLiteQuery.toString());
            return new SQLiteCursor(sqLiteCursorDriver, tableName, sqLiteQuery);
        }
    }
}
