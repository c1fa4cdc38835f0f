package app.shuffle.log;

/**
 * An operation run once the licence check has decided; it has no members of its own.
 */
public interface ConnectionListener extends Runnable {
}
