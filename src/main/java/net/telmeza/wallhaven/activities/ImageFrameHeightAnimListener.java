/*
 * Sets the activity's toolbar layout height on each frame of a ValueAnimator, writing the animated
 * value into its RelativeLayout params. The animator must produce Integer values, such as from
 * ofInt.
 */
package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * The handler changing the height of the toolbar layout.
 */
class ImageFrameHeightAnimListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link ImageDetailsActivity} to handle.
     */
    final ImageDetailsActivity activity;

    ImageFrameHeightAnimListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final int value = (Integer) animation.getAnimatedValue();
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) this.activity.toolbarLayout.getLayoutParams();
        params.height = value;
        // Calling setLayoutParams again makes the view lay itself out with the new height.
        this.activity.toolbarLayout.setLayoutParams(params);
    }
}
