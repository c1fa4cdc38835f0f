/*
 * Static accessors that return two fields of a SwipeDismissBehavior as they are at the moment of
 * the call. The class keeps no state and cannot be instantiated.
 */
package com.google.android.material.behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Reads the two package-private fields of material's SwipeDismissBehavior that have no public
 * getter (swipe direction and drag helper); lives in the behaviour's own package for that.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {}

    public static int swipeDirection(SwipeDismissBehavior behavior) {
        return behavior.swipeDirection;
    }

    public static ViewDragHelper dragHelper(SwipeDismissBehavior behavior) {
        return behavior.viewDragHelper;
    }
}
