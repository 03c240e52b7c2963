/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

public class DatabaseInsertEndEvent<K, V> implements Event {
    private final K mKey;
    private final V mData;

    public DatabaseInsertEndEvent(K key, V data) {
        mKey = key;
        mData = data;
    }

    public V getData() {
        return mData;
    }
}
