/*
 * Forwards a page load result to ImagesFragment's uiHandler, choosing between replacing and
 * appending, and sends errors to postLoadError with the page number.
 */
package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

class ToplistCallback implements ListCallback {
    final ImagesFragment fragment;
    final int position;

    ToplistCallback(ImagesFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onList(ArrayList list) {
        Message message = fragment.uiHandler.obtainMessage();
        // Code 122 replaces the list when this is the first page of the current offset or no
        // adapter exists yet; otherwise 123 appends. With pageOffset 3, the first load has
        // position 3 and replaces. arg1 stays 0, so 122 treats the result as a reload.
        message.what = position == fragment.pageOffset || fragment.adapter == null ? 122 :
                123;
        message.obj = list;
        fragment.uiHandler.sendMessage(message);
    }

    @Override
    public void onError(DownloadEntry entry) {
        fragment.postLoadError(entry, position);
    }
}
