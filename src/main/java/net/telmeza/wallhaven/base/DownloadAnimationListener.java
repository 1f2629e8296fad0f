package net.telmeza.wallhaven.base;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Removes the temporary download icon from the window once its animation has ended.
 */
class DownloadAnimationListener implements Animator.AnimatorListener {
    final BaseActivity owner;
    final ViewGroup contentView;
    final ImageView imageView;

    DownloadAnimationListener(BaseActivity baseActivity, ViewGroup viewGroup, ImageView view) {
        owner = baseActivity;
        contentView = viewGroup;
        imageView = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Also called after a cancel.
        contentView.removeView(imageView);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
