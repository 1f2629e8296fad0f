package net.telmeza.wallhaven.activities;

import android.view.View;

/**
 * Listens for taps on the photo and toggles full screen in the {@link #owner}'s activity.
 */
class SlidePanelListener implements i.a.a.a.g_2 {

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
    public void a(final View view, final float x, final float y) {
        owner.activity.toggleFullscreen();
    }

    /**
     * Left empty, so this event has no effect.
     */
    @Override
    public void a() {
    }
}
