/*
 * A single callback that IntentHandler obtains from its InstanceProvider after a session update.
 */
package app.archive;

/** Keeps the asset-pack service alive after a session update. */
public interface CallbackHolder {
    void dispatch();
}
