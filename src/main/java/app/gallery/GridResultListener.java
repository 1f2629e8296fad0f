package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

/**
 * Results for ImagesFragment; the page type decides between replace and append.
 */
class GridResultListener implements ListCallback {
    final ImagesFragment fragment;
    final int requestType;

    GridResultListener(ImagesFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onList(ArrayList images) {
        Message msg = fragment.uiHandler.obtainMessage();
        // 122: first page loaded, 123: further page loaded
        msg.what = requestType == fragment.pageOffset || fragment.adapter == null ? 122 : 123;
        msg.obj = images;
        fragment.uiHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry entry) {
        // Error handling is delegated with the request type.
        fragment.postLoadError(entry, requestType - (fragment.pageOffset - 1));
    }
}
