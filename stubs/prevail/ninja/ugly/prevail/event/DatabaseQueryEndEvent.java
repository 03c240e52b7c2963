/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

import ninja.ugly.prevail.chunk.QueryResult;

public class DatabaseQueryEndEvent<K, V> extends QueryEndEvent<K, V> {
    public DatabaseQueryEndEvent(K key, QueryResult<V> result) {
        super(key, result);
    }
}
