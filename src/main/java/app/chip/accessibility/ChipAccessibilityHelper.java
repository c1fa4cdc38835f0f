/*
 * Routes accessibility queries and actions for a chip's virtual views to a shared host, which
 * holds the focus ids, the host view and the event sender. findFocus picks the host's
 * accessibility-focused or keyboard-focused id, where Integer.MIN_VALUE means nothing is focused,
 * and builds a node for it through createAccessibilityNodeInfo. onPerformAction passes actions on
 * id -1 to the host view, updates the host's focus ids for focus actions (invalidating and sending
 * events), and turns clicks on virtual ids 0 and 1 into chip and close-icon clicks.
 */
package app.chip.accessibility;

import app.dispatch.TaggedHolder;

import chiptouch.ChipVirtualViewHelper;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

public final class ChipAccessibilityHelper extends TaggedHolder {

    public final ChipHost host;

    public ChipAccessibilityHelper(ChipHost host) {
        super(15);
        this.host = host;
    }

    @Override
    public final AccessibilityNodeInfoCompat createAccessibilityNodeInfo(int virtualViewId) {
        // AccessibilityNodeInfo.obtain with a node argument returns a new copy, so the caller gets
        // a fresh node rather than the host's own instance.
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(host.obtainNodeInfo(virtualViewId).unwrap());

        return AccessibilityNodeInfoCompat.wrap(node);
    }

    @Override
    public final AccessibilityNodeInfoCompat findFocus(int focus) {
        int id;
        // Any other value reads keyboard focus.
        if (focus == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY) {
            id = host.accessibilityFocusedId;
        } else {
            id = host.keyboardFocusedId;
        }
        // Integer.MIN_VALUE marks "no focused view", so there is no node to build and null is
        // returned.
        if (id == Integer.MIN_VALUE) return null;

        return createAccessibilityNodeInfo(id);
    }

    @Override
    public final boolean onPerformAction(int virtualViewId, int action, Bundle args) {
        View chip = host.hostView;

        boolean performedAction;
        // Id -1 is the host view itself and goes straight to the view's own action handling below;
        // every other id is a virtual child.
        if (virtualViewId != -1) {
            boolean handled = true;
            if (action == AccessibilityNodeInfo.ACTION_FOCUS) {
                performedAction = host.requestKeyboardFocus(virtualViewId);
            } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_FOCUS) {
                performedAction = host.clearKeyboardFocus(virtualViewId);
            } else if (action == AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                AccessibilityManager accessibilityManager = host.accessibilityManager;
                // Accessibility focus is granted only while accessibility and touch exploration
                // are both on; otherwise the action reports false.
                if (!accessibilityManager.isEnabled() || !accessibilityManager.isTouchExplorationEnabled()) {
                    performedAction = false;
                } else {
                    int previousFocusedId = host.accessibilityFocusedId;
                    // Focusing the view that already has focus changes nothing and reports false.
                    if (previousFocusedId == virtualViewId) {
                        performedAction = false;
                    } else {
                        // The old focus is cleared first, so services see its cleared event before
                        // the new focused event; moving from id 0 to id 1 sends FOCUS_CLEARED for
                        // 0, then FOCUSED for 1.
                        if (previousFocusedId != Integer.MIN_VALUE) {
                            host.accessibilityFocusedId = Integer.MIN_VALUE;
                            host.hostView.invalidate();
                            host.sendEvent(previousFocusedId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                        }
                        host.accessibilityFocusedId = virtualViewId;
                        chip.invalidate();
                        host.sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        performedAction = true;
                    }
                }
            } else if (action == AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
                // Only the currently focused id can be cleared; clearing any other id leaves state
                // alone and reports false.
                if (host.accessibilityFocusedId == virtualViewId) {
                    host.accessibilityFocusedId = Integer.MIN_VALUE;
                    chip.invalidate();
                    host.sendEvent(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                } else {
                    handled = false;
                }
                performedAction = handled;
            } else {
                performedAction = false;
                // This branch requires the host to be a ChipVirtualViewHelper, since it reads its
                // chip.
                ChipVirtualViewHelper helper = (ChipVirtualViewHelper) host;
                // Click on one of the chip's virtual views
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    Chip chipWidget = helper.chip;
                    // Id 0 clicks the chip body and id 1 its close icon; other ids and other
                    // actions fall through and report false.
                    if (virtualViewId == 0) {
                        return chipWidget.performClick();
                    }
                    if (virtualViewId == 1) {
                        return chipWidget.performCloseIconClick();
                    }
                }
            }
        } else {
            performedAction = chip.performAccessibilityAction(action, args);
        }
        return performedAction;
    }
}
