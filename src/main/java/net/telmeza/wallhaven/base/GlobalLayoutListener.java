/*
 * Recomputes the grid fragment's column count on each global layout pass of the view tree it is
 * registered with.
 */
package net.telmeza.wallhaven.base;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageGridFragment owner;

    GlobalLayoutListener(ImageGridFragment imageGridFragment) {
        owner = imageGridFragment;
    }

    public void onGlobalLayout() {
        owner.updateColumnCount();
    }
}
