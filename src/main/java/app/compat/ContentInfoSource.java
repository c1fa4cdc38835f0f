package app.compat;

import android.content.ClipData;
import android.view.ContentInfo;

/** Read side of a platform ContentInfo. */
public interface ContentInfoSource {
    ClipData getClip2();

    int getFlags2();

    int getSource2();

    ContentInfo getContentInfo();
}
