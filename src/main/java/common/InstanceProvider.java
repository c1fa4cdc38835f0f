/*
 * Supplier contract; LazyProvider wraps one so that it is called at most once.
 */
package common;

/**
 * Hands out an instance of what it provides.
 */
public interface InstanceProvider {

    Object get();

}
