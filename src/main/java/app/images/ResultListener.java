/*
 * Receives raw fetched HTML with its request URL, or an error entry.
 */
package app.images;

import app.net.source.DownloadEntry;

public interface ResultListener {
    void onResult(String html, String url);
    void onError(DownloadEntry entry);
}
