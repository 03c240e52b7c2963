/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

public class QueryExceptionEvent<K> implements Event {
    private final K mKey;
    private final Exception mException;

    public QueryExceptionEvent(K key, Exception exception) {
        mKey = key;
        mException = exception;
    }

    public Exception getException() {
        return mException;
    }
}
