/*
 * Serialises every BundleAction on one delegate: apply runs while the delegate's monitor is held,
 * so two updates never interleave on sessionStatus.
 */
package app.archive;

import java.util.HashMap;
import java.util.Map;

/** Keeps the status of each asset-pack session; actions on it run under its lock. */
public class ServiceDelegate {
    public final Map<Integer, Integer> sessionStatus = new HashMap<>();

    public Object execute(BundleAction action) {
        synchronized (this) {
            return action.apply();
        }
    }
}
