package net.telmeza.wallhaven.activities;

import android.view.View;

/**
 * The handler processing a click on the download button.
 */
class DownloadClickListener implements View.OnClickListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    DownloadClickListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The view is made unclickable first so repeated taps cannot start a second download from
        // it.
        view.setClickable(false);
        this.activity.saveImage(true);
    }
}
