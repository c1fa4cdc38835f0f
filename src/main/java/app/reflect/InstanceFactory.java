/*
 * Returns Object, so callers cast the result to the type they expect.
 */
package app.reflect;

/** Makes new instances of one type. */
public interface InstanceFactory {
    Object newInstance();
}
