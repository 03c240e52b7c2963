/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

public class QueryStartEvent<K> implements Event {
    private final K mKey;

    public QueryStartEvent(K key) {
        mKey = key;
    }
}
