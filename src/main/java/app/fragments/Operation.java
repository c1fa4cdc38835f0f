/*
 * Immutable pair of a fragment and the State its view should end in. The constructor checks
 * nothing, so either value may be null.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

/** A pending change of a fragment's view, and the state its view ends in. */
public final class Operation {
    public enum State { REMOVED, VISIBLE, GONE, INVISIBLE }

    public final Fragment fragment;
    public final State finalState;

    public Operation(Fragment fragment, State finalState) {
        this.fragment = fragment;
        this.finalState = finalState;
    }
}
