/*
 * Carries search results for one requested page back to SearchFragment's main handler. Page 1
 * becomes message 122, which replaces the grid, and any other page becomes 123, which appends to
 * it.
 */
package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

class SearchResultListener implements ListCallback {
    final SearchFragment fragment;
    final int page;

    SearchResultListener(SearchFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onList(ArrayList images) {
        Message msg = fragment.mainHandler.obtainMessage();
        // 122: first page loaded, 123: further page loaded
        msg.what = (page == 1 ? 122 : 123);
        msg.obj = images;
        fragment.mainHandler.sendMessage(msg);
    }

    @Override
    public void onError(DownloadEntry entry) {
        Message msg = fragment.mainHandler.obtainMessage();
        msg.what = 121;
        msg.obj = entry;
        // Passes the page on to showError.
        msg.arg1 = page;
        // The error reaches case 121 one second after the failure.
        fragment.mainHandler.sendMessageDelayed(msg, 1000);
    }
}
