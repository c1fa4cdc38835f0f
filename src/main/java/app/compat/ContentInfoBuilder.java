/*
 * Builds a ContentInfoHolder step by step: extras, link URI and flags are set first, and build()
 * produces the result.
 */
package app.compat;

import android.net.Uri;
import android.os.Bundle;

/** Builds a ContentInfoHolder. */
public interface ContentInfoBuilder {
    ContentInfoHolder build();

    void addExtras(Bundle extras);

    void setLinkUri(Uri linkUri);

    void setFlagsValue(int flags);
}
