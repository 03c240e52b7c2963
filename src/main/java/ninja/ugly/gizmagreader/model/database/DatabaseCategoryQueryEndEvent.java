/*
 * Typed end-of-query event for category results, so bus subscribers can tell them apart from other
 * query results by class.
 */
package ninja.ugly.gizmagreader.model.database;

import ninja.ugly.gizmagreader.model.domain.feed.Category;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.DatabaseQueryEndEvent;

public class DatabaseCategoryQueryEndEvent extends DatabaseQueryEndEvent<String, Category> {

    public DatabaseCategoryQueryEndEvent(String key, QueryResult<Category> data) {
        super(key, data);
    }
}
