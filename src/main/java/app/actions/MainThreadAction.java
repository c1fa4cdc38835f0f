/*
 * Carries one asset-pack state to the main thread and, when run, hands it to every state listener
 * registered on the IntentHandler. It is posted to the handler's thread, so listeners are always
 * called there and never on the caller's thread.
 */
package app.actions;

import app.archive.IntentHandler;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

/** Runs on the main thread for an IntentHandler; kind 14 tells its listeners a pack state. */
public final class MainThreadAction implements Runnable {
    public final IntentHandler intentHandler;
    public final int kind;
    public final AssetPackState state;

    public MainThreadAction(IntentHandler intentHandler, int kind, AssetPackState state) {
        this.intentHandler = intentHandler;
        this.kind = kind;
        this.state = state;
    }

    @Override
    public void run() {
        // Any other kind runs as a no-op, so the state is never delivered.
        if (kind == 14) {
            // listeners is a CopyOnWriteArraySet, so the loop walks a snapshot and a listener may
            // add or remove listeners while it runs.
            for (AssetPackStateUpdateListener listener : intentHandler.listeners) {
                listener.onStateUpdate(state);
            }
        }
    }
}
