/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event.factory;

import com.google.common.base.Optional;

import ninja.ugly.prevail.event.Event;

public interface UpdateEventFactory<K> extends EventFactory {
    <E extends Event> Optional<E> endEvent(K key, int count);

    class EmptyUpdateEventFactory<K> implements UpdateEventFactory<K> {
        @Override
        public <E extends Event> Optional<E> endEvent(K key, int count) {
            return Optional.absent();
        }
    }
}
