/*
 * Carries the key and exception of a failed network query as its own subtype of
 * QueryExceptionEvent.
 */
package ninja.ugly.gizmagreader.model.network;

import ninja.ugly.prevail.event.QueryExceptionEvent;

public class NetworkQueryExceptionEvent<K> extends QueryExceptionEvent<K> {
    public NetworkQueryExceptionEvent(K key, Exception e) {
        super(key, e);
    }
}
