/*
 * Typed end-of-query event for feed entry results, so subscribers can select entry results by
 * class.
 */
package ninja.ugly.gizmagreader.model.database;

import ninja.ugly.gizmagreader.model.domain.feed.Entry;
import ninja.ugly.prevail.chunk.QueryResult;
import ninja.ugly.prevail.event.DatabaseQueryEndEvent;

public class DatabaseEntryQueryEndEvent extends DatabaseQueryEndEvent<String, Entry> {

    public DatabaseEntryQueryEndEvent(String key, QueryResult<Entry> data) {
        super(key, data);
    }
}
