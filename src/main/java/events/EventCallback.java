/*
 * Listener with one method per kind of change; onCleared and onReset carry no event.
 */
package events;

/**
 * Receives what an EventDispatcher forwards.
 */
public interface EventCallback {

    void onAdded(Event event);

    void onChanged(Event event);

    void onRemoved(Event event);

    void onCleared();

    void onReset();

}
