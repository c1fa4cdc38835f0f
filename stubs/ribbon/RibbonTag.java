// Stand-in for AndroidRibbon's RibbonView (com.skydoves.androidribbon, not served), under the name
// the code gives it: a TextView drawn as a rounded, rotated ribbon once apply() is called.
package ribbon;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

public class RibbonTag extends TextView {

    private Drawable ribbonDrawable;
    private int ribbonBackgroundColor;
    private float ribbonRadius;
    private int ribbonRotation;
    private float paddingLeft, paddingTop, paddingRight, paddingBottom;

    public RibbonTag(Context context) {
        super(context);
    }

    public void setRibbonDrawable(Drawable drawable) {
        ribbonDrawable = drawable;
    }

    public void setRibbonBackgroundColor(int color) {
        ribbonBackgroundColor = color;
    }

    public void setRibbonRadius(float radius) {
        ribbonRadius = radius;
    }

    public void setRibbonRotation(int rotation) {
        ribbonRotation = rotation;
    }

    public void setPaddingLeft(float padding) {
        paddingLeft = padding;
    }

    public void setPaddingTop(float padding) {
        paddingTop = padding;
    }

    public void setPaddingRight(float padding) {
        paddingRight = padding;
    }

    public void setPaddingBottom(float padding) {
        paddingBottom = padding;
    }

    /** Draws the ribbon from the values set: the drawable, or a rounded shape in the colour. */
    public void apply() {
        if (ribbonDrawable != null) {
            setBackground(ribbonDrawable);
        } else {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ribbonBackgroundColor);
            shape.setCornerRadius(ribbonRadius);
            setBackground(shape);
        }
        setRotation(ribbonRotation);
        setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
    }
}
