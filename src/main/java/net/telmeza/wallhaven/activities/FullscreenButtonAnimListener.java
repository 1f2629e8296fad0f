package net.telmeza.wallhaven.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the fullscreen button when its scale-in animation starts.
 */
class FullscreenButtonAnimListener extends AnimatorListenerAdapter {

    /**
     * The {@link ImageDetailsActivity} whose button is shown.
     */
    final ImageDetailsActivity activity;

    FullscreenButtonAnimListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        this.activity.fullscreenButton.setVisibility(View.VISIBLE);
    }
}
