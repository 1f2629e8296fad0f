/*
 * Sets the accent colour by passing four fixed values to BaseColor.
 */
package app.ui.theme;

import ui.color.base.BaseColor;

public class AccentColor extends BaseColor {
    public AccentColor() {
        super(0.6f, 0f, 0.4f, 1f);
    }
}
