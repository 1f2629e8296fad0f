package app.gallery;

import android.os.Message;

import java.util.ArrayList;

import app.images.ListCallback;
import app.net.source.DownloadEntry;

/**
 * Posts list results to owner.handler, so the fragment handles them on the handler's thread.
 * requestId tells a current page from a stale one.
 */
class ListResultHandler implements ListCallback {
    final GalleryFragment owner;
    final int requestId;

    ListResultHandler(GalleryFragment owner, int requestId) {
        this.owner = owner;
        this.requestId = requestId;
    }

    @Override
    public void onList(ArrayList list) {
        Message message = owner.handler.obtainMessage();
        // 122: page for the current request, 123: page from an older request while items are shown
        message.what = ((requestId == owner.currentRequestId) || (owner.adapter == null)) ?
                122 : 123;
        message.obj = list;
        owner.handler.sendMessage(message);
    }

    @Override
    public void onError(DownloadEntry entry) {
        // Errors go to the owner along with requestId, so the failure can be matched to its
        // request.
        GalleryFragment.handleListError(owner, entry, requestId);
    }

}
