package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;

/**
 * Animates the top padding of the {@link ImageDetailsActivity#photoLayoutHolder}.
 */
class TopPaddingAnimListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link ImageDetailsActivity} to handle.
     */
    final ImageDetailsActivity activity;

    TopPaddingAnimListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Unlike AppBarPaddingListener, this also resets the left, right and bottom padding to 0.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Integer values.
        final int value = (Integer) animation.getAnimatedValue();
        this.activity.photoLayoutHolder.setPadding(0, value, 0, 0);
    }
}
