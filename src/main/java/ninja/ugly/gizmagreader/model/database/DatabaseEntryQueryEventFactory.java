/*
 * Wraps each finished entry query's key and result in a DatabaseEntryQueryEndEvent; only the end
 * event is overridden, and the others come from the inherited empty factory.
 */
package ninja.ugly.gizmagreader.model.database;

import com.google.common.base.Optional;

import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.QueryEventFactory;

public class DatabaseEntryQueryEventFactory extends QueryEventFactory.EmptyQueryEventFactory<String, Entry> {

    @Override
    public <EVENT extends Event> Optional<EVENT> endEvent(String key, QueryResult<Entry> entry) {
        // Unchecked cast; EVENT must be a supertype of DatabaseEntryQueryEndEvent.
        return Optional.of((EVENT)new DatabaseEntryQueryEndEvent(key, entry));
    }
}
