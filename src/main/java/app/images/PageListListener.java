/*
 * Parses raw search HTML with the repository's shared parser and hands the list, empty or not, to
 * a ListCallback.
 */
package app.images;

import java.util.ArrayList;

import app.net.source.DownloadEntry;

class PageListListener implements ResultListener {

    final ListCallback callback;
    final ImageRepository repository;

    PageListListener(ImageRepository repo, ListCallback listCallback) {
        repository = repo;
        callback = listCallback;
    }

    @Override
    public void onResult(String html, String url) {
        // Parsing runs even when callback is null; the result is then discarded.
        ArrayList result = repository.parser.parseList(html);

        if(callback != null)
            callback.onList(result);
    }

    @Override
    public void onError(DownloadEntry entry) {
        if(callback != null)
            callback.onError(entry);
    }
}
