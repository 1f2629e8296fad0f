/*
 * Base span that draws its text in one fixed color with no underline, leaving onClick to
 * subclasses.
 */
package net.telmeza.wallhaven.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * an abstract ClickableSpan with a custom color and no underline
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    private int color = 0xFF0E84FC;

    public ColoredClickableSpan(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(final TextPaint textPaint) {
        // A null paint is skipped instead of throwing.
        if (textPaint != null) {
            textPaint.setColor(color);
            textPaint.setUnderlineText(false);
        }
    }
}
