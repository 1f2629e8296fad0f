package net.telmeza.wallhaven.util;

import android.view.View;

/**
 * A wrapper for a click listener around a clickable span
 */
public interface SpanClickListener {
    /**
     * Called from the span's onClick with the widget that was clicked.
     */
    void onClick(View v);
}
