package net.telmeza.wallhaven.activities;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * The handler when expanding and collapsing the image view.
 */
class ImageHeightAnimListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * The {@link ImageDetailsActivity} whose properties are affected by this handler.
     */
    final ImageDetailsActivity activity;

    ImageHeightAnimListener(final ImageDetailsActivity activity){
        this.activity = activity;
    }

    /**
     * Sets the image view's height to each animated value.
     */
    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        final int value = (Integer) animation.getAnimatedValue();
        // The image view must sit in a RelativeLayout; other parent params fail this cast.
        final RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) activity.imageView.getLayoutParams();
        params.height = value;
        // Layout params are set again so the new height takes effect.
        activity.imageView.setLayoutParams(params);
    }
}
