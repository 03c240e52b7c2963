/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event.factory;

import com.google.common.base.Optional;

import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.exception.QueryException;

public interface QueryEventFactory<K, V> extends EventFactory {
    <E extends Event> Optional<E> startEvent(K key);

    <E extends Event> Optional<E> endEvent(K key, QueryResult<V> result);

    <E extends Event> Optional<E> exceptionEvent(K key, QueryException exception);

    /**
     * Makes no events; subclasses override the ones they supply.
     */
    class EmptyQueryEventFactory<K, V> implements QueryEventFactory<K, V> {
        @Override
        public <E extends Event> Optional<E> startEvent(K key) {
            return Optional.absent();
        }

        @Override
        public <E extends Event> Optional<E> endEvent(K key, QueryResult<V> result) {
            return Optional.absent();
        }

        @Override
        public <E extends Event> Optional<E> exceptionEvent(K key, QueryException exception) {
            return Optional.absent();
        }
    }
}
