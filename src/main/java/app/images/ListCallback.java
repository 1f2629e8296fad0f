/*
 * Receives a parsed image list or an error entry from searches.
 */
package app.images;

import java.util.ArrayList;

import app.net.source.DownloadEntry;

public interface ListCallback {
    void onList(ArrayList infos);
    void onError(DownloadEntry entry);
}
