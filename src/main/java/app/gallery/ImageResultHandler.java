/*
 * Passes image-page results and download errors to the owning fragment's uiHandler as messages:
 * what 131 carries the ImagePage and what 129 carries the failed DownloadEntry, so the handler's
 * thread deals with both.
 */
package app.gallery;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

class ImageResultHandler implements ImagePageCallback {

    final ImagesFragment owner;

    ImageResultHandler(ImagesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImagePage(ImagePage image) {
        Message message = owner.uiHandler.obtainMessage();
        message.what = 131;
        message.obj = image;
        owner.uiHandler.sendMessage(message);
    }

    @Override
    public void onError(DownloadEntry entry) {
        Message message = owner.uiHandler.obtainMessage();
        message.what = 129;
        message.obj = entry;
        owner.uiHandler.sendMessage(message);
    }

}
