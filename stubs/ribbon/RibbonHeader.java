// Stand-in for AndroidRibbon's ShimmerRibbonView (com.skydoves.androidribbon, not served), under
// the name the code gives it: a header that holds one ribbon (no shimmer).
package ribbon;

import android.content.Context;
import android.widget.FrameLayout;

public class RibbonHeader extends FrameLayout {

    public RibbonHeader(Context context) {
        super(context);
    }

    public void setRibbon(RibbonTag ribbonView) {
        removeAllViews();
        addView(ribbonView);
    }
}
