/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event;

public class DatabaseDeleteEndEvent<K> implements Event {
    private final K mKey;
    private final int mNumValuesDeleted;

    public DatabaseDeleteEndEvent(K key, int numValuesDeleted) {
        mKey = key;
        mNumValuesDeleted = numValuesDeleted;
    }

    public int getNumValuesDeleted() {
        return mNumValuesDeleted;
    }
}
