/*
 * Untyped single-input function; callers cast both the input and the result.
 */
package functions;

/**
 * Turns one value into another.
 */
public interface Transform {

    Object apply(Object input);

}
