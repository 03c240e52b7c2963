/*
 * Hands the framework network-specific start, end and exception events for a query. Each is
 * wrapped in a present Optional. The same key is passed to every event, and the end and exception
 * events also carry the result or the failure.
 */
package ninja.ugly.gizmagreader.model.network;

import com.google.common.base.Optional;

import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.QueryEventFactory;
import ninja.ugly.prevail.exception.QueryException;

public class NetworkQueryEventFactory<K, V> extends QueryEventFactory.EmptyQueryEventFactory<K, V> {

    @Override
    public <E extends Event> Optional<E> startEvent(K key) {
        // The cast to E is unchecked. A caller expecting another event type gets no error here,
        // only where it uses the value.
        return Optional.of((E) new NetworkQueryStartEvent<>(key));
    }

    @Override
    public <E extends Event> Optional<E> endEvent(K key, QueryResult<V> value) {
        return Optional.of((E) new NetworkQueryEndEvent<>(key, value));
    }

    @Override
    public <E extends Event> Optional<E> exceptionEvent(K key, QueryException exception) {
        return Optional.of((E) new NetworkQueryExceptionEvent<>(key, exception));
    }

}
