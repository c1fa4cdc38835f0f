/*
 * Stateless options type with one shared empty instance.
 */
package options;

/**
 * Options of a call; the client sends none.
 */
public final class CallOptions {

    public static final CallOptions DEFAULT = new CallOptions();
}
