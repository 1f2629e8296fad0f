/*
 * Relays the result of an image page lookup to ImagesFragment's UI thread. A page goes out as
 * message 131, which starts the save, and an error goes out as message 129, which shows a failure
 * toast. Both carry their payload in obj.
 */
package app.gallery;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

class ImageSaveCallback implements ImagePageCallback {
    final ImagesFragment fragment;

    ImageSaveCallback(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImagePage(ImagePage page) {
        Message message = fragment.uiHandler.obtainMessage();
        message.what = 131;
        message.obj = page;
        fragment.uiHandler.sendMessage(message);
    }

    @Override
    public void onError(DownloadEntry entry) {
        Message message = fragment.uiHandler.obtainMessage();
        message.what = 129;
        message.obj = entry;
        fragment.uiHandler.sendMessage(message);
    }
}
