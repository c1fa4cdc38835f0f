/*
 * Adapts a NodeProvider to the platform AccessibilityNodeProvider, so that a view can return it
 * from getAccessibilityNodeProvider. Each platform callback goes straight to the same-named
 * NodeProvider method. Compat nodes are unwrapped into platform nodes on the way out, and action
 * calls pass through unchanged.
 */
package app.a11y;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** The platform node provider that hands every query to a NodeProvider. */
public class NodeProviderWrapper extends AccessibilityNodeProvider {
    public final NodeProvider provider;

    public NodeProviderWrapper(NodeProvider provider) {
        this.provider = provider;
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        AccessibilityNodeInfoCompat node = provider.createAccessibilityNodeInfo(virtualViewId);
        // A null node stays null, which tells the platform there is no node for that id; unwrap
        // only ever runs on a real node.
        return node == null ? null : node.unwrap();
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        AccessibilityNodeInfoCompat node = provider.findFocus(focus);
        return node == null ? null : node.unwrap();
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return provider.onPerformAction(virtualViewId, action, arguments);
    }
}
