package net.telmeza.wallhaven.activities;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Listens for taps on the photo and toggles full screen in the {@link #owner}'s activity.
 */
class SlidePanelListener implements PhotoViewAttacher.OnPhotoTapListener {

    /**
     * The {@link ImageDetailsHolder} whose activity is toggled.
     */
    final ImageDetailsHolder owner;

    SlidePanelListener(final ImageDetailsHolder owner) {
        this.owner = owner;
    }

    /**
     * The tap coordinates are ignored; a tap anywhere toggles full screen.
     */
    @Override
    public void onPhotoTap(final View view, final float x, final float y) {
        owner.activity.toggleFullscreen();
    }

    /**
     * Left empty, so this event has no effect.
     */
    public void onOutsidePhotoTap() {
    }
}
