/*
 * Passes image page load results to the activity's mainHandler. Each callback wraps its argument
 * in a Message tagged finished or failed, so the activity handles both outcomes through its
 * handler.
 */
package net.telmeza.wallhaven.activities;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

/**
 * Listener for asynchronous events when an {@link ImagePage} is loaded.
 */
class ImageLoadCallbackHandler implements ImagePageCallback {

    /**
     * The {@link ImageDetailsActivity} to interact with.
     */
    final ImageDetailsActivity activity;

    ImageLoadCallbackHandler(final ImageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagePage(final ImagePage imagePage) {
        // The handler must check what before casting obj: it is an ImagePage here but a
        // DownloadEntry on error.
        final Message msg = this.activity.mainHandler.obtainMessage();
        msg.what = ImageDetailsActivity.MSG_LOAD_IMAGE_PAGE_FINISHED;
        msg.obj = imagePage;
        this.activity.mainHandler.sendMessage(msg);
    }

    @Override
    public void onError(final DownloadEntry downloadEntry) {
        final Message msg = this.activity.mainHandler.obtainMessage();
        msg.what = ImageDetailsActivity.MSG_LOAD_IMAGE_PAGE_FAILED;
        msg.obj = downloadEntry;
        this.activity.mainHandler.sendMessage(msg);
    }
}
