/*
 * Tracks which virtual child of hostView holds keyboard focus and which holds accessibility focus,
 * with Integer.MIN_VALUE meaning none. Focus changes and other events are built here and sent up
 * through the host's parent. For a child, the event is filled from the node that the subclass
 * returns from obtainNodeInfo. Events are sent only while an accessibility service is enabled.
 */
package app.chip.accessibility;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Keeps the accessibility and keyboard focus of a host view's virtual views and sends their
 * accessibility events.
 */
public abstract class ChipHost {
    public final View hostView;
    public final AccessibilityManager accessibilityManager;
    // Integer.MIN_VALUE: no virtual view has that focus.
    public int accessibilityFocusedId = Integer.MIN_VALUE;
    public int keyboardFocusedId = Integer.MIN_VALUE;

    public ChipHost(View hostView) {
        this.hostView = hostView;
        // Looked up once from the host's context; sendEvent asks it on each call whether any
        // service is enabled.
        this.accessibilityManager = (AccessibilityManager) hostView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** The node of a virtual view, or of the host for -1. */
    public abstract AccessibilityNodeInfoCompat obtainNodeInfo(int virtualViewId);

    public boolean requestKeyboardFocus(int virtualViewId) {
        // The host itself must hold focus first; if it cannot take focus, no virtual child can
        // either.
        if (!hostView.isFocused() && !hostView.requestFocus()) {
            return false;
        }
        // Asking for the child that already has focus is a no-op and sends no event.
        if (keyboardFocusedId == virtualViewId) {
            return false;
        }
        // The old child is cleared first, so it gets its own focus event before the new one gets
        // one.
        if (keyboardFocusedId != Integer.MIN_VALUE) {
            clearKeyboardFocus(keyboardFocusedId);
        }
        // Passing MIN_VALUE only clears the current focus; it reports false because no child
        // gained focus.
        if (virtualViewId == Integer.MIN_VALUE) {
            return false;
        }
        keyboardFocusedId = virtualViewId;
        sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    public boolean clearKeyboardFocus(int virtualViewId) {
        // Only the child that currently holds focus can be cleared; any other id returns false and
        // leaves the state alone.
        if (keyboardFocusedId != virtualViewId) {
            return false;
        }
        keyboardFocusedId = Integer.MIN_VALUE;
        // The same event type is sent on clear, so services learn that the child's focus state
        // changed.
        sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    /** Sends an event of the given type for a virtual view (or the host, -1) through the parent. */
    public boolean sendEvent(int virtualViewId, int eventType) {
        ViewParent parent = hostView.getParent();
        // No event goes out for the "none" id, with accessibility off, or before the host has a
        // parent. The caller sees false in each case.
        if (virtualViewId == Integer.MIN_VALUE || !accessibilityManager.isEnabled() || parent == null) {
            return false;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        // For the host, the view fills the event itself; for a child, it is copied field by field
        // from its node.
        if (virtualViewId == -1) {
            hostView.onInitializeAccessibilityEvent(event);
        } else {
            AccessibilityNodeInfoCompat node = obtainNodeInfo(virtualViewId);
            // The node must not be null for any id that is passed here; its text becomes the
            // event's only text entry.
            event.getText().add(node.getText());
            event.setContentDescription(node.getContentDescription());
            event.setEnabled(node.isEnabled());
            event.setClassName(node.getClassName());
            // Setting the source to the host plus the virtual id lets services find the child
            // through the host's node provider.
            event.setSource(hostView, virtualViewId);
            event.setPackageName(hostView.getContext().getPackageName());
        }
        // The parent decides whether the event is delivered, and the result is its answer.
        return parent.requestSendAccessibilityEvent(hostView, event);
    }
}
