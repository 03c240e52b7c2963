/*
 * Carries the key and result of a finished network query as its own subtype of QueryEndEvent.
 */
package ninja.ugly.gizmagreader.model.network;

import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.QueryEndEvent;

public class NetworkQueryEndEvent<K, V> extends QueryEndEvent<K, V> {
    public NetworkQueryEndEvent(K key, QueryResult<V> data) {
        super(key, data);
    }
}
