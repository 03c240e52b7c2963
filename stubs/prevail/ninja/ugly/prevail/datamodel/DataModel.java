/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.datamodel;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import ninja.ugly.prevail.chunk.Chunk;
import ninja.ugly.prevail.chunk.QueryResult;

/**
 * Keeps chunks by segment. Each operation on a segment runs on every chunk of it, each on the
 * executor it was added with, and the Future holds their results in the order they were added.
 */
public class DataModel {

    private final ListMultimap<String, ChunkOnExecutor> mChunks = LinkedListMultimap.create();

    public synchronized void addChunk(String segment, Chunk<?, ?> chunk, Executor executor) {
        mChunks.put(segment, new ChunkOnExecutor(chunk, executor));
    }

    public <K, V> Future<List<QueryResult<V>>> query(String segment, final K key) {
        return run(segment, new Operation<QueryResult<V>>() {
            @Override
            QueryResult<V> on(Chunk chunk) throws Exception {
                return chunk.query(key);
            }
        });
    }

    public <K, V> Future<List<K>> insert(String segment, final V value) {
        return run(segment, new Operation<K>() {
            @Override
            K on(Chunk chunk) throws Exception {
                return (K) chunk.insert(value);
            }
        });
    }

    public <K, V> Future<List<Integer>> update(String segment, final K key, final V value) {
        return run(segment, new Operation<Integer>() {
            @Override
            Integer on(Chunk chunk) throws Exception {
                return chunk.update(key, value);
            }
        });
    }

    public <K> Future<List<Integer>> delete(String segment, final K key) {
        return run(segment, new Operation<Integer>() {
            @Override
            Integer on(Chunk chunk) throws Exception {
                return chunk.delete(key);
            }
        });
    }

    /**
     * Closes every chunk, even after one fails, and throws the failures together.
     */
    public synchronized void close() throws CompositeIOException {
        List<IOException> exceptions = new ArrayList<>();
        for (ChunkOnExecutor chunkOnExecutor : mChunks.values()) {
            try {
                chunkOnExecutor.mChunk.close();
            } catch (IOException e) {
                exceptions.add(e);
            }
        }
        if (!exceptions.isEmpty()) {
            throw new CompositeIOException(exceptions);
        }
    }

    private synchronized <T> Future<List<T>> run(String segment, final Operation<T> operation) {
        List<ListenableFuture<T>> futures = new ArrayList<>();
        for (final ChunkOnExecutor chunkOnExecutor : mChunks.get(segment)) {
            ListenableFutureTask<T> task = ListenableFutureTask.create(new Callable<T>() {
                @Override
                public T call() throws Exception {
                    return operation.on(chunkOnExecutor.mChunk);
                }
            });
            chunkOnExecutor.mExecutor.execute(task);
            futures.add(task);
        }
        return Futures.allAsList(futures);
    }

    @SuppressWarnings("rawtypes")
    private abstract static class Operation<T> {
        abstract T on(Chunk chunk) throws Exception;
    }

    private static class ChunkOnExecutor {
        final Chunk mChunk;
        final Executor mExecutor;

        ChunkOnExecutor(Chunk chunk, Executor executor) {
            mChunk = chunk;
            mExecutor = executor;
        }
    }

    /**
     * The failures of closing several chunks.
     */
    public static class CompositeIOException extends IOException {
        private final List<IOException> mExceptions;

        CompositeIOException(List<IOException> exceptions) {
            super(exceptions.size() + " chunks failed to close");
            mExceptions = Collections.unmodifiableList(exceptions);
        }

        public List<IOException> getExceptions() {
            return mExceptions;
        }
    }
}
