// Stand-in for Fast Android Networking's com.androidnetworking.widget.ANImageView (not served):
// a plain ImageView that keeps the image URL it is given and shows its default image; it fetches
// nothing (no request leaves this machine).
package com.androidnetworking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ANImageView extends ImageView {

    private String url;
    private int defaultImageResId;
    private int errorImageResId;

    public ANImageView(Context context) {
        super(context);
    }

    public ANImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ANImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        this.url = url;
        showDefault();
    }

    public String getImageUrl() {
        return url;
    }

    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
        showDefault();
    }

    public void setErrorImageResId(int errorImage) {
        this.errorImageResId = errorImage;
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }
}
