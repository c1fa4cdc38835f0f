/*
 * Holds shared feature constants: an immutable empty list and a fixed, unmodifiable list of three
 * feature package names.
 */
package app.wamp.client;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Features {
    public static final List noFeatures = Collections.emptyList();

    public static final List featurePackages = Collections.unmodifiableList(Arrays.asList(
        "com.spotify.features.v1",
        "com.spotify.features.v2",
        "com.spotify.features.v3"
    ));
}
