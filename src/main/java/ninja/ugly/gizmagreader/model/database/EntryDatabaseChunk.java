/*
 * Stores and reads feed entries as a data chunk. Insert saves an entry and links it to a category
 * by title, query lists the entries of enabled categories newest first, delete prunes entries by
 * count and by age, and update throws. A one-permit semaphore serializes every operation and
 * close. After close, insert returns null and query returns an empty result. Query results hold an
 * open cursor that the caller must close.
 */
package ninja.ugly.gizmagreader.model.database;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.prevail.chunk.DefaultChunk;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.exception.DeleteException;
import ninja.ugly.prevail.exception.InsertException;
import ninja.ugly.prevail.exception.QueryException;
import ninja.ugly.prevail.exception.UpdateException;

public class EntryDatabaseChunk extends DefaultChunk<String, Entry> {

    /**
     * The key is "maxEntries,maxEntryAgeInDays", and each part is -1 or a positive integer without
     * leading zeros; for example, "100,30" matches, but "0,30" and "007,30" don't.
     */
    public static final Pattern DELETE_KEY_PATTERN = Pattern.compile("^(-1|[1-9][0-9]*),(-1|[1-9][0-9]*)$");

    private final Semaphore mSemaphore = new Semaphore(1);

    private final DatabaseHelper mDatabaseHelper;

    /**
     * Set once by close, under the semaphore.
     */
    private boolean mClosed;

    public EntryDatabaseChunk(DatabaseHelper databaseHelper) {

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
    protected String doInsert(Entry entry, OnProgressUpdateListener onProgressUpdateListener) throws InsertException {

        mSemaphore.acquireUninterruptibly();
        try {
            if (!mClosed) {
                final String categoryTitle = entry.category().title();
                final Dao<Category, Long> categoryDao = mDatabaseHelper.getDao(Category.class);
                // Categories are matched by title rather than id, so entries with the same
                // category title share one row.
                final List<Category> categories = categoryDao.queryForEq("title", categoryTitle);

                // If no category with that title exists, the entry's own category is created first
                // so the entry can refer to it.
                if (categories.size() > 0) {
                    // Reuses the first stored match, so the entry takes that row's id.
                    entry.setCategory(categories.get(0));
                } else
                    categoryDao.create(entry.category());

                Dao<Entry, ?> entryDao = mDatabaseHelper.getDao(Entry.class);

                // Inserts a new entry or updates the one with the same id.
                entryDao.createOrUpdate(entry);

                // Returns the entry id as the key string; returns null when the chunk is closed.
                return String.valueOf(entry.getId());

            } else {
                return null;
            }

        } catch (Exception e) {
            throw new InsertException("Exception inserting to chunk", e);

        } finally {
            mSemaphore.release();
        }
    }

    @Override
    protected QueryResult<Entry> doQuery(String queryString, OnProgressUpdateListener onProgressUpdateListener) throws QueryException {

        mSemaphore.acquireUninterruptibly();
        try {
            if (!mClosed) {

                Dao<Entry, ?> entryDao = mDatabaseHelper.getDao(Entry.class);

                // Only entries whose category has enabled=1 are listed, newest published first,
                // with title breaking ties.
                final String query = "SELECT e.* " +
                        "FROM entries e " +
                        "JOIN categories c ON e.category_id = c.id " +
                        "WHERE c.enabled=1 " +
                        "ORDER BY e.publishedDate DESC, e.title";

                // The cursor stays open inside the result after the semaphore is released.
                CloseableIterator<Entry> iterator = entryDao.queryRaw(query, entryDao.getRawRowMapper()).closeableIterator();
                return new IteratorQueryResult<Entry>(iterator);

            } else {
                return new QueryResult.EmptyQueryResult<Entry>();
            }

        } catch (Exception e) {
            throw new QueryException("Exception querying chunk", e);

        } finally {
            mSemaphore.release();
        }
    }

    @Override
    protected int doUpdate(String key, Entry value, OnProgressUpdateListener onProgressUpdateListener) throws UpdateException {

        throw new UnsupportedOperationException("Update is not supported on this chunk." +
                "  Use insert instead to do a 'update or insert'.");
    }

    @Override
    protected int doDelete(String key, OnProgressUpdateListener onProgressUpdateListener) throws DeleteException {

        // The sum of rows removed by both statements; it stays 0 when the key doesn't match.
        int deletedCount = 0;
        mSemaphore.acquireUninterruptibly();
        try {

            // key is "maxEntries,maxEntryAgeInDays"
            Matcher matcher = DELETE_KEY_PATTERN.matcher(key);
            if (matcher.matches()) {

                String maxEntriesString = matcher.group(1);
                String maxEntryAgeString = matcher.group(2);

                final Dao<Entry, ?> entryDao = mDatabaseHelper.getDao(Entry.class);
                // Keeps the maxEntries most recently published entries and deletes the rest; with
                // "100,30" only the 100 newest survive this step.
                deletedCount += entryDao.executeRaw("DELETE FROM `entries` " +
                        "WHERE `id` NOT IN " +
                        "(SELECT `id` FROM `entries` ORDER BY `publishedDate` DESC LIMIT ?)",
                        maxEntriesString);

                // Deletes entries published at or before now minus maxEntryAge days, reading
                // publishedDate as Unix seconds; with "100,30" the modifier is '-30 day'. The
                // regex limits the concatenated part to digits or -1.
                deletedCount += entryDao.executeRaw("DELETE FROM `entries` " +
                        "WHERE `id` IN " +
                        "(SELECT `id` FROM `entries` " +
                        "WHERE datetime(`publishedDate`, 'unixepoch') <= " +
                        "datetime('now', '-" + maxEntryAgeString + " day') " +
                        ")");
            }

        } catch (Exception e) {
            // Failures are wrapped with the key for context.
            throw new DeleteException("Exception deleting key:" + key + " from chunk", e);

        } finally {
            mSemaphore.release();
        }
        return deletedCount;
    }
}
