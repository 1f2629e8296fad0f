/*
 * Applies each frame of the color animation: the toolbar and tab layout get the interpolated color
 * and, on API 21+, the status bar gets it darkened by darkenColor; both views must be set
 * beforehand.
 */
package net.telmeza.wallhaven.base;

import android.animation.ValueAnimator;
import android.os.Build;

class StatusBarColorListener implements ValueAnimator.AnimatorUpdateListener {
    final BaseActivity owner;

    StatusBarColorListener(BaseActivity baseActivity) {
        this.owner = baseActivity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int newColor = (int) animator.getAnimatedValue();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            owner.getWindow().setStatusBarColor(owner.darkenColor(newColor));
        }

        owner.getToolbar().setBackgroundColor(newColor);
        owner.getTabLayout().setBackgroundColor(newColor);
    }
}
