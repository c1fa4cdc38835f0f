/*
 * Untyped callback; callers cast the input, as recordDroppedEvents does.
 */
package eventstore;

/**
 * Work done on a store object: a database inside a transaction, or a cursor being read.
 */
public interface StoreFunction {

    Object apply(Object input);

}
