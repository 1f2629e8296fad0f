package net.telmeza.wallhaven.activities;

import android.os.Message;
import android.view.View;

/**
 * Asks the activity's background handler to save the image and then offer it to set as
 * wallpaper.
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
        // arg1 is the message posted once the file is saved.
        final Message message = this.activity.backgroundHandler.obtainMessage();
        message.what = ImageDetailsActivity.MSG_DOWNLOAD_IMAGE;
        message.arg1 = ImageDetailsActivity.MSG_FILE_SAVED_SET_AS;
        this.activity.backgroundHandler.sendMessage(message);
    }
}
