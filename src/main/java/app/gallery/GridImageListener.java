/*
 * Forwards the results of an image-page request to ImagesFragment's UI handler as messages. A
 * loaded ImagePage goes under code 131 and a failed DownloadEntry under code 129, each carried in
 * obj, so the handling runs on the handler's thread rather than the caller's.
 */
package app.gallery;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

class GridImageListener implements ImagePageCallback {
    final ImagesFragment fragment;

    GridImageListener(ImagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImagePage(ImagePage imagePage) {
        Message msg = fragment.uiHandler.obtainMessage();
        msg.what = 131;
        msg.obj = imagePage;
        fragment.uiHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry downloadEntry) {
        Message msg = fragment.uiHandler.obtainMessage();
        msg.what = 129;
        msg.obj = downloadEntry;
        fragment.uiHandler.sendMessage(msg);
    }
}
