/*
 * Strategy that chooses which EventCallback method receives a given event.
 */
package events;

/**
 * Forwards an event to one method of a callback.
 */
public interface EventDispatcher {

    void dispatch(EventCallback callback, Event event);

}
