/*
 * Turns raw search HTML into a list for a ListCallback, parsing it with the repository's shared
 * parser and forwarding fetch errors unchanged.
 */
package app.images;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import app.net.source.DownloadEntry;
import app.net.source.SourceType;

class NonEmptyListListener implements ResultListener {

    final ListCallback callback;
    final ImageRepository repository;

    NonEmptyListListener(ImageRepository repo, ListCallback listCallback) {
        repository = repo;
        callback = listCallback;
    }

    @Override
    public void onResult(String html, String url) {
        ArrayList result = repository.parser.parseList(html);
        if(callback != null) {
            // An empty parse is reported as a LOCAL entry with status 204 and "No images", so
            // onList only ever gets a list with items.
            if (!result.isEmpty())
                callback.onList(result);
            else {
                DownloadEntry entry = new DownloadEntry(SourceType.LOCAL, HttpURLConnection.HTTP_NO_CONTENT, "No images");
                callback.onError(entry);
            }
        }
    }

    @Override
    public void onError(DownloadEntry entry) {
        if(callback != null)
            callback.onError(entry);
    }
}
