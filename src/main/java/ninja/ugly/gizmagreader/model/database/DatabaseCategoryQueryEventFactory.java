/*
 * Supplies a DatabaseCategoryQueryEndEvent when a category query finishes; only the end event is
 * overridden, and the other events come from the inherited empty factory.
 */
package ninja.ugly.gizmagreader.model.database;

import com.google.common.base.Optional;

import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.factory.QueryEventFactory;

public class DatabaseCategoryQueryEventFactory extends QueryEventFactory.EmptyQueryEventFactory<String, Category> {

    @Override
    public <EVENT extends Event> Optional<EVENT> endEvent(String key, QueryResult<Category> category) {
        // Unchecked cast: the caller's EVENT type must accept a DatabaseCategoryQueryEndEvent.
        return Optional.of((EVENT)new DatabaseCategoryQueryEndEvent(key, category));
    }
}
