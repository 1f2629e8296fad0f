/*
 * Turns the result of an image-page fetch for saving into main-thread messages on the owner's
 * handler. A loaded page becomes 131, which starts the download, and a failure becomes 129, which
 * shows the error toast; both are sent without delay.
 */
package app.gallery;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

class SaveCallback implements ImagePageCallback {
    final LatestImagesFragment owner;

    SaveCallback(LatestImagesFragment owner) {
        this.owner = owner;
    }

    @Override public void onImagePage(ImagePage image) {
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 131;
        msg.obj = image;
        owner.mainHandler.sendMessage(msg);
    }

    @Override public void onError(DownloadEntry download) {
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 129;
        msg.obj = download;
        owner.mainHandler.sendMessage(msg);
    }
}
