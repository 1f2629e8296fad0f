package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;

/**
 * Animates the top padding of the details layout while keeping the given side padding.
 */
class SidePaddingAnimListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link ImageDetailsActivity} to handle.
     */
    final ImageDetailsActivity activity;

    /**
     * The size for the side pads of the details layout.
     */
    final int sidePadding;

    SidePaddingAnimListener(final ImageDetailsActivity activity, final int sidePad) {
        this.activity = activity;
        this.sidePadding = sidePad;
    }

    /**
     * Animates the top padding, uses the same padding on both sides, and keeps the bottom padding.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator must produce Integer values.
        final int value = (Integer) animation.getAnimatedValue();
        this.activity.detailsLayout.setPadding(this.sidePadding, value,
                this.sidePadding,
                this.activity.detailsLayout.getPaddingBottom());
    }
}
