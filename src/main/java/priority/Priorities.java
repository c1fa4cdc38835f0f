/*
 * Converts between datatransport Priority values and the integers kept in
 * transport_contexts.priority: DEFAULT is 0, VERY_LOW 1, HIGHEST 2. The two switches must stay
 * inverse to each other, because a stored number is read back through fromValue.
 */
package priority;

import com.google.android.datatransport.Priority;

/**
 * Maps a Priority to the number stored in transport_contexts.priority, and back.
 */
public final class Priorities {

    private Priorities() {
    }

    public static int toValue(Priority priority) {

        switch (priority) {

            case DEFAULT:

                return 0;

            case VERY_LOW:

                return 1;

            case HIGHEST:

                return 2;

            // Any other Priority constant has no stored number and is rejected instead of being
            // mapped to a guess.
            default:

                throw new IllegalArgumentException("PriorityMapping is missing known Priority value " + priority);

        }

    }

    public static Priority fromValue(int value) {

        switch (value) {

            case 0:

                return Priority.DEFAULT;

            case 1:

                return Priority.VERY_LOW;

            case 2:

                return Priority.HIGHEST;

            // A stored number outside 0 to 2 fails rather than becoming a default priority.
            default:

                throw new IllegalArgumentException("Unknown Priority for value " + value);

        }

    }

}
