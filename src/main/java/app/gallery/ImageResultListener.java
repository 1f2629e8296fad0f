/*
 * Relays the outcome of SearchFragment's image-page request to its main handler. A loaded
 * ImagePage becomes message 133, which starts the download. A failed DownloadEntry becomes 129,
 * which cancels notifications and shows a toast.
 */
package app.gallery;

import android.os.Message;

import app.images.ImagePageCallback;
import app.net.source.DownloadEntry;
import net.telmeza.wallhaven.models.ImagePage;

class ImageResultListener implements ImagePageCallback {
    final SearchFragment fragment;

    ImageResultListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImagePage(ImagePage imagePage) {
        Message msg = fragment.mainHandler.obtainMessage();
        msg.what = 133;
        msg.obj = imagePage;
        fragment.mainHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry downloadEntry) {
        Message msg = fragment.mainHandler.obtainMessage();
        msg.what = 129;
        msg.obj = downloadEntry;
        fragment.mainHandler.sendMessage(msg);
    }
}
