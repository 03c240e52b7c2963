/*
 * Exposes stored feed categories as a data chunk that supports only query and update; insert and
 * delete throw UnsupportedOperationException. A one-permit semaphore serializes query, update and
 * close. Once close sets mClosed, queries return an empty result and updates do nothing. Query
 * rows stream through an IteratorQueryResult that stays open after the semaphore is released, so
 * the caller must close it. Updates take the category id from the key string.
 */
package ninja.ugly.gizmagreader.model.database;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.prevail.chunk.DefaultChunk;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.exception.DeleteException;
import ninja.ugly.prevail.exception.InsertException;
import ninja.ugly.prevail.exception.QueryException;
import ninja.ugly.prevail.exception.UpdateException;

public class CategoryDatabaseChunk extends DefaultChunk<String, Category> {

    /**
     * The key must be all digits, for example "42" gives id 42; the empty string also matches, and
     * Long.parseLong then throws, which surfaces as UpdateException.
     */
    public static final Pattern UPDATE_KEY_PATTERN = Pattern.compile("^([0-9]*)$");

    /**
     * One permit means only one of query, update or close runs at a time.
     */
    private final Semaphore mSemaphore = new Semaphore(1);
    private final DatabaseHelper mDatabaseHelper;

    /**
     * Guarded by mSemaphore and never reset once set.
     */
    private boolean mClosed;

    public CategoryDatabaseChunk(DatabaseHelper databaseHelper) {

        mDatabaseHelper = databaseHelper;
    }

    @Override
    public void close() {

        mSemaphore.acquireUninterruptibly();
        try {
            mClosed = true;

        } finally {
            mSemaphore.release();
        }
    }

    @Override
    protected String doInsert(Category category, OnProgressUpdateListener onProgressUpdateListener) throws InsertException {

        throw new UnsupportedOperationException("Insert is not supported on this chunk.");
    }

    @Override
    protected QueryResult<Category> doQuery(String queryString, OnProgressUpdateListener onProgressUpdateListener) throws QueryException {

        mSemaphore.acquireUninterruptibly();
        try {
            if (!mClosed) {
                Dao<Category, ?> categoryDao = mDatabaseHelper.getDao(Category.class);

                // The inner join keeps only categories with at least one entry, GROUP BY collapses
                // each to one row, and the most-opened come first with title breaking ties.
                final String query = "SELECT c.* " +
                        "FROM categories c " +
                        "JOIN entries e " +
                        "ON e.category_id = c.id " +
                        "GROUP BY c.id " +
                        "ORDER BY open_count DESC, title";
                // The iterator holds the open database cursor and is handed to the caller
                // unclosed.
                CloseableIterator<Category> iterator = categoryDao.queryRaw(query, categoryDao.getRawRowMapper()).closeableIterator();
                return new IteratorQueryResult<Category>(iterator);

            } else {
                return new QueryResult.EmptyQueryResult<Category>();
            }

        } catch (Exception e) {
            // Any failure, including one from the DAO, is wrapped so this method only throws
            // QueryException.
            throw new QueryException("Exception querying chunk", e);

        } finally {
            mSemaphore.release();
        }
    }

    @Override
    protected int doUpdate(String key, Category category, OnProgressUpdateListener onProgressUpdateListener) throws UpdateException {

        mSemaphore.acquireUninterruptibly();
        try {
            if (!mClosed) {
                Matcher matcher = UPDATE_KEY_PATTERN.matcher(key);
                // A key that doesn't match leaves the database untouched.
                if (matcher.matches()) {

                    String idString = matcher.group(1);

                    Dao<Category, ?> dao = mDatabaseHelper.getDao(Category.class);
                    // The id from the key replaces whatever id the passed category held, so the
                    // row with that id is overwritten.
                    category.setId(Long.parseLong(idString));
                    dao.update(category);
                }
            }

        } catch (Exception e) {
            throw new UpdateException("Exception querying chunk", e);

        } finally {
            mSemaphore.release();
        }
        // Returns 0 whether or not a row was written.
        return 0;
    }

    @Override
    protected int doDelete(String key, OnProgressUpdateListener onProgressUpdateListener) throws DeleteException {

        throw new UnsupportedOperationException("Delete is not supported on this chunk.");
    }
}
