/*
 * Exposes the clip, flags and source of a content payload, and the platform ContentInfo behind
 * them.
 */
package app.compat;

import android.content.ClipData;
import android.view.ContentInfo;

/** Read side of a platform ContentInfo. */
public interface ContentInfoSource {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
