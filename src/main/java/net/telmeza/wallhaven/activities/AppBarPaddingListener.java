package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;

/**
 * The {@link android.animation.ValueAnimator.AnimatorUpdateListener} to handle animations for a
 * padding of the {@link ImageDetailsActivity#photoLayoutHolder}.
 */
class AppBarPaddingListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link ImageDetailsActivity} whose layout holder is padded.
     */
    final ImageDetailsActivity activity;

    AppBarPaddingListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the left, right and bottom padding and animates only the top.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Integer values, as from ValueAnimator.ofInt, or this cast
        // throws.
        final int value = (Integer) animation.getAnimatedValue();
        activity.photoLayoutHolder.setPadding(activity.photoLayoutHolder.getPaddingLeft(),
                value, activity.photoLayoutHolder.getPaddingRight(),
                activity.photoLayoutHolder.getPaddingBottom());
    }
}
