/*
 * Adapts an ORMLite closeable iterator to the QueryResult interface so the chunks can hand
 * streamed rows to callers, who are responsible for closing it.
 */
package ninja.ugly.gizmagreader.model.database;

import com.j256.ormlite.dao.CloseableIterator;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;

import ninja.ugly.prevail.chunk.QueryResult;

class IteratorQueryResult<T> implements QueryResult<T> {

    private final CloseableIterator<T> mIterator;
    /**
     * Set only after the iterator closes without error; a failed close leaves it false.
     */
    private boolean mClosed = false;

    IteratorQueryResult(CloseableIterator<T> iterator) {
        mIterator = iterator;
    }

    @Override
    public void close() throws IOException {
        try {
            mIterator.close();
            mClosed = true;

        } catch (SQLException e) {
            throw new IOException("Exception closing iterator", e);
        }
    }

    @Override
    public boolean isClosed() {
        return mClosed;
    }

    @Override
    public Iterator<T> iterator() {
        // Each call returns the same iterator, so the rows can be walked only once.
        return mIterator;
    }
}
