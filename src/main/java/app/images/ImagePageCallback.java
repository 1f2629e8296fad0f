/*
 * Receives either the parsed image page or an error entry from loadImagePage.
 */
package app.images;

import net.telmeza.wallhaven.models.ImagePage;

import app.net.source.DownloadEntry;

public interface ImagePageCallback {
    void onImagePage(ImagePage imgPage);
    void onError(DownloadEntry entry);
}
