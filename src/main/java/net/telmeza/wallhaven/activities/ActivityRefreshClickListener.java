package net.telmeza.wallhaven.activities;

import android.view.View;

/**
 * The click listener that toggles full screen viewing of the picture.
 */

class ActivityRefreshClickListener implements View.OnClickListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    ActivityRefreshClickListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the view toggles full screen.
     */
    @Override
    public void onClick(final View view) {
        this.activity.toggleFullscreen();
    }
}
