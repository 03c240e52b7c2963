/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event.dispatcher;

import com.google.common.eventbus.EventBus;

import ninja.ugly.prevail.event.Event;

/**
 * Posts each event to a Guava EventBus, whose @Subscribe methods receive it.
 */
public class EventBusEventDispatcher implements EventDispatcher {
    private final EventBus mEventBus;

    public EventBusEventDispatcher(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void register(Object subscriber) {
        mEventBus.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        mEventBus.unregister(subscriber);
    }

    @Override
    public void dispatchEvent(Event event) {
        mEventBus.post(event);
    }
}
