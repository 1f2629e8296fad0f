package net.telmeza.wallhaven.activities;

import android.os.Message;
import android.view.View;

/**
 * The handler which sends a full screen message to the activity's background handler when
 * clicked.
 */
class ImageViewerClickListener implements View.OnClickListener {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    ImageViewerClickListener(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The what and arg1 codes must match the ones backgroundHandler checks for a full screen
        // request.
        final Message message = this.activity.backgroundHandler.obtainMessage();
        message.what = 987486;
        message.arg1 = 987484;
        this.activity.backgroundHandler.sendMessage(message);
    }
}
