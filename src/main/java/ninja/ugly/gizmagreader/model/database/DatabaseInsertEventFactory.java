/*
 * Generic insert-event factory that reports a finished insert, with its key and inserted value, as
 * a DatabaseInsertEndEvent; the other events come from the inherited empty factory.
 */
package ninja.ugly.gizmagreader.model.database;

import com.google.common.base.Optional;

import ninja.ugly.prevail.event.DatabaseInsertEndEvent;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.InsertEventFactory;

public class DatabaseInsertEventFactory<K, V> extends InsertEventFactory.EmptyInsertEventFactory<K, V> {

    @Override
    public <EVENT extends Event> Optional<EVENT> endEvent(K key, V value) {
        // Unchecked cast to the event type the caller asks for.
        return Optional.of((EVENT)new DatabaseInsertEndEvent<K, V>(key, value));
    }
}
