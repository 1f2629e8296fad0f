package net.telmeza.wallhaven.activities;

import android.view.View;

/**
 * Toggles full screen when the loaded image is clicked.
 */
class ImageRetryClickListener implements View.OnClickListener {

    /**
     * The {@link GlideImageLoadListener} to interact with.
     */
    final GlideImageLoadListener owner;

    ImageRetryClickListener(final GlideImageLoadListener owner) {
        this.owner = owner;
    }

    /**
     * Once the image has loaded, a click toggles full screen.
     */
    @Override
    public void onClick(final View view) {
        this.owner.activity.toggleFullscreen();
    }
}
