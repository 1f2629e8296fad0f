/*
 * Delivers one page request's result to LatestImagesFragment's main handler. A list becomes a
 * replace (122) when the page equals the owner's startPage or no adapter exists yet, and an append
 * (123) otherwise. A failure becomes 121, sent one second later with the page turned back into an
 * offset from startPage.
 */
package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

class PageLoadCallback implements ListCallback {

    final LatestImagesFragment owner;
    final int page;

    PageLoadCallback(LatestImagesFragment owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    @Override public void onList(ArrayList images) {
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = page != owner.startPage && owner.adapter != null ? 123 : 122;
        msg.obj = images;
        owner.mainHandler.sendMessage(msg);
    }

    @Override public void onError(DownloadEntry download) {
        Message msg = owner.mainHandler.obtainMessage();
        msg.what = 121;
        msg.obj = download;
        msg.arg1 = page - (owner.startPage - 1);
        owner.mainHandler.sendMessageDelayed(msg, 1000);
    }
}
