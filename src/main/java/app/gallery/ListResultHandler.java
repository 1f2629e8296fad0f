/*
 * Routes one request's list result or error back to the owning ImagesFragment. Lists go to
 * uiHandler, tagged by whether requestId still equals pageOffset. Errors go to postLoadError with
 * the requestId.
 */
package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

class ListResultHandler implements ListCallback {
    final ImagesFragment owner;
    final int requestId;

    ListResultHandler(ImagesFragment owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onList(ArrayList list) {
        // With no adapter yet, any list counts as current.
        Message message = owner.uiHandler.obtainMessage();
        // 122: page for the current request, 123: page from an older request while items are shown
        message.what = ((requestId == owner.pageOffset) || (owner.adapter == null)) ?
                122 : 123;
        message.obj = list;
        owner.uiHandler.sendMessage(message);
    }

    @Override
    public void onError(DownloadEntry entry) {
        owner.postLoadError(entry, requestId);
    }

}
