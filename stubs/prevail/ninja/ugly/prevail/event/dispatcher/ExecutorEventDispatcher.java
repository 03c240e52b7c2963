/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event.dispatcher;

import java.util.concurrent.Executor;

import ninja.ugly.prevail.event.Event;

/**
 * Hands each dispatch to an executor, so that subscribers run where it runs its work.
 */
public class ExecutorEventDispatcher implements EventDispatcher {
    private final EventDispatcher mEventDispatcher;
    private final Executor mExecutor;

    public ExecutorEventDispatcher(EventDispatcher eventDispatcher, Executor executor) {
        mEventDispatcher = eventDispatcher;
        mExecutor = executor;
    }

    @Override
    public void register(Object subscriber) {
        mEventDispatcher.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        mEventDispatcher.unregister(subscriber);
    }

    @Override
    public void dispatchEvent(final Event event) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mEventDispatcher.dispatchEvent(event);
            }
        });
    }
}
