package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

/**
 * Hands search results and errors back to the main handler.
 */
class SearchResultListener implements ListCallback {
    final SearchFragment fragment;
    final int requestType;

    SearchResultListener(SearchFragment fragment, int requestType) {
        this.fragment = fragment;
        this.requestType = requestType;
    }

    @Override
    public void onList(ArrayList images) {
        Message msg = fragment.mainHandler.obtainMessage();
        // 122: first page loaded, 123: further page loaded
        msg.what = (requestType == 1 ? 122 : 123);
        msg.obj = images;
        fragment.mainHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry entry) {
        Message msg = fragment.mainHandler.obtainMessage();
        msg.what = 121;
        msg.obj = entry;
        // Passes the request type on to showError.
        msg.arg1 = requestType;
        // Errors arrive after a 1000 ms delay.
        fragment.mainHandler.sendMessageDelayed(msg, 1000);
    }
}
