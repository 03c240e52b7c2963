/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.chunk;

import com.google.common.base.Optional;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ninja.ugly.prevail.event.Event;
import ninja.ugly.prevail.event.dispatcher.EventDispatcher;
import ninja.ugly.prevail.event.factory.DeleteEventFactory;
import ninja.ugly.prevail.event.factory.EventFactory;
import ninja.ugly.prevail.event.factory.InsertEventFactory;
import ninja.ugly.prevail.event.factory.QueryEventFactory;
import ninja.ugly.prevail.event.factory.UpdateEventFactory;
import ninja.ugly.prevail.exception.DeleteException;
import ninja.ugly.prevail.exception.InsertException;
import ninja.ugly.prevail.exception.QueryException;
import ninja.ugly.prevail.exception.UpdateException;

/**
 * Runs the do* operations of a subclass and dispatches the events that the added factories make:
 * start, end and exception for a query, end for insert, update and delete.
 */
public abstract class DefaultChunk<K, V> implements Chunk<K, V> {

    private static final OnProgressUpdateListener NO_PROGRESS = new OnProgressUpdateListener() {
    };

    private final List<QueryEventFactory<K, V>> mQueryEventFactories = new CopyOnWriteArrayList<>();
    private final List<InsertEventFactory<K, V>> mInsertEventFactories = new CopyOnWriteArrayList<>();
    private final List<UpdateEventFactory<K>> mUpdateEventFactories = new CopyOnWriteArrayList<>();
    private final List<DeleteEventFactory<K>> mDeleteEventFactories = new CopyOnWriteArrayList<>();
    private volatile EventDispatcher mEventDispatcher;

    protected abstract QueryResult<V> doQuery(K key, OnProgressUpdateListener listener) throws QueryException;

    protected abstract K doInsert(V value, OnProgressUpdateListener listener) throws InsertException;

    protected abstract int doUpdate(K key, V value, OnProgressUpdateListener listener) throws UpdateException;

    protected abstract int doDelete(K key, OnProgressUpdateListener listener) throws DeleteException;

    @Override
    public void setEventDispatcher(EventDispatcher eventDispatcher) {
        mEventDispatcher = eventDispatcher;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addEventFactory(EventFactory eventFactory) {
        // One factory may supply the events of several operations.
        if (eventFactory instanceof QueryEventFactory) {
            mQueryEventFactories.add((QueryEventFactory<K, V>) eventFactory);
        }
        if (eventFactory instanceof InsertEventFactory) {
            mInsertEventFactories.add((InsertEventFactory<K, V>) eventFactory);
        }
        if (eventFactory instanceof UpdateEventFactory) {
            mUpdateEventFactories.add((UpdateEventFactory<K>) eventFactory);
        }
        if (eventFactory instanceof DeleteEventFactory) {
            mDeleteEventFactories.add((DeleteEventFactory<K>) eventFactory);
        }
    }

    @Override
    public QueryResult<V> query(K key) throws QueryException {
        for (QueryEventFactory<K, V> factory : mQueryEventFactories) {
            dispatch(factory.startEvent(key));
        }
        QueryResult<V> result;
        try {
            result = doQuery(key, NO_PROGRESS);
        } catch (QueryException e) {
            for (QueryEventFactory<K, V> factory : mQueryEventFactories) {
                dispatch(factory.exceptionEvent(key, e));
            }
            throw e;
        }
        for (QueryEventFactory<K, V> factory : mQueryEventFactories) {
            dispatch(factory.endEvent(key, result));
        }
        return result;
    }

    @Override
    public K insert(V value) throws InsertException {
        K key = doInsert(value, NO_PROGRESS);
        for (InsertEventFactory<K, V> factory : mInsertEventFactories) {
            dispatch(factory.endEvent(key, value));
        }
        return key;
    }

    @Override
    public int update(K key, V value) throws UpdateException {
        int count = doUpdate(key, value, NO_PROGRESS);
        for (UpdateEventFactory<K> factory : mUpdateEventFactories) {
            dispatch(factory.endEvent(key, count));
        }
        return count;
    }

    @Override
    public int delete(K key) throws DeleteException {
        int count = doDelete(key, NO_PROGRESS);
        for (DeleteEventFactory<K> factory : mDeleteEventFactories) {
            dispatch(factory.endEvent(key, count));
        }
        return count;
    }

    private void dispatch(Optional<Event> event) {
        if (event.isPresent() && mEventDispatcher != null) {
            mEventDispatcher.dispatchEvent(event.get());
        }
    }
}
