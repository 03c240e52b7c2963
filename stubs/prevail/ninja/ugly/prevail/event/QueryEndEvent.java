/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

import ninja.ugly.prevail.chunk.QueryResult;

public class QueryEndEvent<K, V> implements Event {
    private final K mKey;
    private final QueryResult<V> mResult;

    public QueryEndEvent(K key, QueryResult<V> result) {
        mKey = key;
        mResult = result;
    }

    public K getKey() {
        return mKey;
    }

    public QueryResult<V> getResult() {
        return mResult;
    }
}
