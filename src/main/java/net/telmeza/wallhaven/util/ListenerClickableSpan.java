/*
 * Span that forwards clicks to whatever listener its builder holds at click time, so a listener
 * set after build() still takes effect; without one, clicks do nothing.
 */
package net.telmeza.wallhaven.util;

import android.view.View;

class ListenerClickableSpan extends ColoredClickableSpan {

    final ClickableTextBuilder builder;

    ListenerClickableSpan(ClickableTextBuilder builder, int color) {
        super(color);
        this.builder = builder;
    }

    @Override
    public void onClick(View widget) {
        if (builder.clickListener != null) {
            builder.clickListener.onClick(widget);
        }
    }
}
