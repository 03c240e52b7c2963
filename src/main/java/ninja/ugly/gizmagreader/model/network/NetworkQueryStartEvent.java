/*
 * Carries the key of a network query that is starting, as its own subtype of QueryStartEvent.
 */
package ninja.ugly.gizmagreader.model.network;

import ninja.ugly.prevail.event.QueryStartEvent;

public class NetworkQueryStartEvent<K> extends QueryStartEvent<K> {
    public NetworkQueryStartEvent(K key) {
        super(key);
    }
}
