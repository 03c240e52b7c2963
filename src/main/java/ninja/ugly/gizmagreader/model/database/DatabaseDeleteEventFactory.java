/*
 * Generic delete-event factory that reports a finished delete, with its key and deleted-row count,
 * as a DatabaseDeleteEndEvent; the other events come from the inherited empty factory.
 */
package ninja.ugly.gizmagreader.model.database;

import com.google.common.base.Optional;

import ninja.ugly.prevail.event.DatabaseDeleteEndEvent;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.DeleteEventFactory;

public class DatabaseDeleteEventFactory<K> extends DeleteEventFactory.EmptyDeleteEventFactory<K> {

    @Override
    public <EVENT extends Event> Optional<EVENT> endEvent(K key, int deletedCount) {
        // Unchecked cast to the event type the caller chooses.
        return Optional.of((EVENT)new DatabaseDeleteEndEvent<K>(key, deletedCount));
    }
}
