/*
 * Result sink for a task: onSuccess receives its result and onFailure its exception.
 */
package app.tasks;

/** Told how a task ended. */
public interface TaskCallback {
    void onSuccess(Object result);

    void onFailure(Exception exception);
}
