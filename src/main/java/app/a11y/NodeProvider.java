/*
 * Defines the calls a host view uses to describe its virtual children to accessibility services
 * and to run actions on them, keyed by virtual view id.
 */
package app.a11y;

import android.os.Bundle;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** Answers accessibility queries for the virtual views of one host view. */
public interface NodeProvider {
    AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId);

    /**
     * focus is the kind of focus being looked for, as in the platform provider's findFocus: input
     * focus or accessibility focus.
     */
    AccessibilityNodeInfoCompat findFocus(int focus);

    boolean onPerformAction(int virtualViewId, int action, Bundle args);
}
