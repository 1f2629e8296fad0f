/*
 * Callback that receives the scroll view together with its new and previous x and y offsets.
 */
package net.telmeza.wallhaven.views;

/**
 * Scroll listener for ObservableScrollView
 */
public interface OnScrollChangedListener {
    void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
