/*
 * Callback run while the event store holds its lock; its return value is the result.
 */
package sync;

/**
 * A piece of work run while the event store's lock is held.
 */
public interface LockedTask {

    Object runLocked();

}
