package ui.color.base;

import android.view.animation.PathInterpolator;

/**
 * Cubic Bézier animation curve through the control points (x1, y1) and (x2, y2).
 */
public class BaseColor extends PathInterpolator {
    public BaseColor(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
