package net.telmeza.wallhaven.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the fullscreen animation ends, lets a tap on the zoomable photo leave fullscreen.
 */
class ImageDetailsHolder extends AnimatorListenerAdapter {

    /**
     * The {@link ImageDetailsActivity} being toggled.
     */
    final ImageDetailsActivity activity;

    ImageDetailsHolder(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * The photo attacher only exists in fullscreen, so nothing is registered when leaving it.
     */
    @Override
    public void onAnimationEnd(final Animator animation) {
        if (this.activity.photoAttacher != null) {
            this.activity.photoAttacher.setOnPhotoTapListener(new SlidePanelListener(this));
        }
    }
}
