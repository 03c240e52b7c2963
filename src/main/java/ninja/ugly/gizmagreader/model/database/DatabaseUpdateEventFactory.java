package ninja.ugly.gizmagreader.model.database;

import com.google.common.base.Optional;

import ninja.ugly.prevail.event.DatabaseUpdateEndEvent;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.UpdateEventFactory;

/**
 * Supplies only the end event, carrying the key and the number of rows updated.
 */
public class DatabaseUpdateEventFactory<K> extends UpdateEventFactory.EmptyUpdateEventFactory<K> {

    @Override
    public <EVENT extends Event> Optional<EVENT> endEvent(K key, int updatedCount) {
        // Unchecked cast to the caller's requested event type.
        return Optional.of((EVENT)new DatabaseUpdateEndEvent<K>(key, updatedCount));
    }
}
