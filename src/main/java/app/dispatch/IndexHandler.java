/*
 * Single-method callback taking one int; each implementation gives it meaning.
 */
package app.dispatch;

/** Handles an index (a code or position) handed to it later. */
public interface IndexHandler {
    void handle(int index);
}
