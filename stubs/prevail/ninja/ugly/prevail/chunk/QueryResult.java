/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.chunk;

import java.io.Closeable;
import java.util.Collections;
import java.util.Iterator;

/**
 * The values a query found. It may hold a resource such as a cursor until it is closed.
 */
public interface QueryResult<T> extends Iterable<T>, Closeable {

    boolean isClosed();

    /**
     * Wraps values already in memory; closing only marks it closed.
     */
    class IterableQueryResult<T> implements QueryResult<T> {
        private final Iterable<T> mIterable;
        private boolean mClosed;

        public IterableQueryResult(Iterable<T> iterable) {
            mIterable = iterable;
        }

        @Override
        public Iterator<T> iterator() {
            return mIterable.iterator();
        }

        @Override
        public void close() {
            mClosed = true;
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }
    }

    class EmptyQueryResult<T> extends IterableQueryResult<T> {
        public EmptyQueryResult() {
            super(Collections.<T>emptyList());
        }
    }
}
