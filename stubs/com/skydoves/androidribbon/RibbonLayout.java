// Stand-in for com.skydoves.androidribbon.RibbonLayout (AndroidRibbon, not served): a FrameLayout
// that lays a header view (a ribbon) over its content at the given gravity.
package com.skydoves.androidribbon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class RibbonLayout extends FrameLayout {

    private View ribbonHeader;

    public RibbonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Puts header over the content, in place of an earlier header. */
    public void setRibbonHeader(View header) {
        if (ribbonHeader != null) {
            removeView(ribbonHeader);
        }
        ribbonHeader = header;
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Aligns the header by an android.view.Gravity value. */
    public void setRibbonHeaderAlign(int gravity) {
        if (ribbonHeader != null) {
            LayoutParams params = (LayoutParams) ribbonHeader.getLayoutParams();
            params.gravity = gravity;
            ribbonHeader.setLayoutParams(params);
        }
    }
}
