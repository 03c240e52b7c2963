/*
 * Stand-in for the data-model library ninja.ugly.prevail, which no registry serves: written from
 * its callers in this app, with only the members they use.
 */
package ninja.ugly.prevail.event.dispatcher;

import ninja.ugly.prevail.event.Event;

/**
 * Delivers events to the registered subscribers.
 */
public interface EventDispatcher {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void dispatchEvent(Event event);
}
