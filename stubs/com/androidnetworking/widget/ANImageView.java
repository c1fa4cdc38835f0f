// Stand-in for Fast Android Networking's com.androidnetworking.widget.ANImageView (not served):
// a plain ImageView that shows its default image for any URL it is given; it fetches nothing (no
// request leaves this machine), so the image never loads and never fails.
package com.androidnetworking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ANImageView extends ImageView {

    private int defaultImageResId;

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * url is ignored and nothing is fetched, where the library would load and show that image.
     */
    public void setImageUrl(String url) {
        showDefault();
    }

    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
        showDefault();
    }

    /** Shown when a load fails, which never happens here. */
    public void setErrorImageResId(int errorImage) {
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }
}
