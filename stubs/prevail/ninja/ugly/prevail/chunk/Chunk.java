/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.chunk;

import java.io.Closeable;

import ninja.ugly.prevail.event.dispatcher.EventDispatcher;
import ninja.ugly.prevail.event.factory.EventFactory;
import ninja.ugly.prevail.exception.DeleteException;
import ninja.ugly.prevail.exception.InsertException;
import ninja.ugly.prevail.exception.QueryException;
import ninja.ugly.prevail.exception.UpdateException;

/**
 * A store of values by key. Each operation sends the events its factories make through the
 * dispatcher.
 */
public interface Chunk<K, V> extends Closeable {

    QueryResult<V> query(K key) throws QueryException;

    K insert(V value) throws InsertException;

    int update(K key, V value) throws UpdateException;

    int delete(K key) throws DeleteException;

    void setEventDispatcher(EventDispatcher eventDispatcher);

    void addEventFactory(EventFactory eventFactory);

    /**
     * Told of an operation's progress by the chunk that runs it.
     */
    interface OnProgressUpdateListener {
    }
}
