/*
 * Receives a failure as a Throwable; it has one method, so a lambda can implement it.
 */
package handler;

public interface ErrorCallback {

    void onError(Throwable error);
}
