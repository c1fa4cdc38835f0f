/*
 * Holds what handling a session update needs: the delegate that records session status, the
 * Handler whose thread the listeners are called on, and the source of the CallbackHolder.
 * MainThreadAction reads listeners from here when it is run on that handler.
 */
package app.archive;

import android.os.Handler;

import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;

import common.InstanceProvider;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Receives asset-pack session updates and tells the registered state listeners on its handler. */
public final class IntentHandler {
    public final ServiceDelegate delegate;
    public final Handler handler;
    // get() -> the CallbackHolder to ping after an update.
    public final InstanceProvider callbackSource;
    /**
     * A copy-on-write set, so listeners can be registered from any thread while MainThreadAction
     * iterates it, and the same listener is never held twice.
     */
    public final Set<AssetPackStateUpdateListener> listeners = new CopyOnWriteArraySet<>();

    public IntentHandler(ServiceDelegate delegate, Handler handler, InstanceProvider callbackSource) {
        this.delegate = delegate;
        this.handler = handler;
        this.callbackSource = callbackSource;
    }
}
