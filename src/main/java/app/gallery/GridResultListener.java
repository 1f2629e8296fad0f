package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

/**
 * Results for ImagesFragment; the page decides between replace and append.
 */
class GridResultListener implements ListCallback {
    final ImagesFragment fragment;
    final int page;

    GridResultListener(ImagesFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onList(ArrayList images) {
        Message msg = fragment.uiHandler.obtainMessage();
        // 122: first page loaded, 123: further page loaded
        msg.what = page == fragment.pageOffset || fragment.adapter == null ? 122 : 123;
        msg.obj = images;
        fragment.uiHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry entry) {
        // Error handling is delegated with the page.
        fragment.postLoadError(entry, page - (fragment.pageOffset - 1));
    }
}
