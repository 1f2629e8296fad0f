/*
 * Collects the image operations behind one object: preference reads and writes go to a
 * PreferenceStore, lookups go to the local download folder, single image pages are fetched and
 * parsed, list searches go through WallhavenApi, and downloads are queued with the platform
 * DownloadManager. Search results return through listener adapters that read this repository's
 * parser field, so the one parser built in the constructor serves every parse path. The network
 * methods, including the ones named async, block on OkHttp's execute and call their callbacks
 * before returning, so callers must keep them off the main thread.
 */
package app.images;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;

import net.telmeza.wallhaven.models.ErrorLogger;
import net.telmeza.wallhaven.models.ImagePage;
import net.telmeza.wallhaven.models.FilterOption;
import net.telmeza.wallhaven.models.filters.SearchFilters;

import app.images.parser.ImageParser;
import app.net.glide.UnsafeClientFactory;
import app.net.source.DownloadEntry;
import app.net.source.DownloadTarget;
import app.net.source.SourceType;

public class ImageRepository {
    private PreferenceStore preferences;
    private DownloadManager downloadManager;

    /**
     * Package-private so NonEmptyListListener and PageListListener can reuse this parser.
     */
    ImageParser parser;

    /**
     * The Context provides both the preference storage and the DownloadManager system service.
     */
    public ImageRepository(Context context, ErrorLogger logger) {
        preferences = new PreferenceStore(context);
        parser = new ImageParser(logger);
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public String readPref(String key) {
        return preferences.getString(key);
    }

    /**
     * Returns the first file in the local folder whose name without its last extension equals id,
     * ignoring case, or null when none does; the folder is scanned once by hasLocalImage and again
     * by getLocalImage.
     */
    public File findLocalFile(String id){
        LocalImageStore store = new LocalImageStore();
        if(store.hasLocalImage(id))
            return store.getLocalImage(id);

        return null;
    }

    /**
     * Blocking fetch; if the request or body read throws, html stays null and is still handed to
     * parsePage with the uri.
     */
    public ImagePage fetchImagePage(String uri) {
        String html = null;
        try {
            OkHttpClient client = UnsafeClientFactory.createClient();
            Request.Builder okHttpRequest = new Request.Builder();
            okHttpRequest.url(uri);
            Response response = client.newCall(okHttpRequest.build()).execute();
            html = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parser.parsePage(html, uri);
    }

    public String readStoredString(String id) {
        return preferences.getStoredString(id);
    }
    public FilterOption readStoredObject(String id) {
        return preferences.getStoredObject(id);
    }

    public String readStoredName(String id) {
        return preferences.getStoredName(id);
    }

    public FilterOption readStoredItem(String id) {
        return preferences.getStoredItem(id);
    }
    /**
     * Exposes the store itself for preference calls that have no wrapper here.
     */
    public PreferenceStore getPreferences() {
        return preferences;
    }

    public void savePref(String prefId, String objString) {
        preferences.saveString(prefId, objString);
    }

    /**
     * Adds the colour and the search term to the filtered search URI; PageListListener then hands
     * the parsed list to the callback even when it is empty.
     */
    public void searchImagesAsync(String source, String searchTerm, String color, int page, SearchFilters filters, ListCallback callback) {
        WallhavenApi api = new WallhavenApi();
        api.searchWithFilters(source, searchTerm, color, page, filters, new PageListListener(this, callback));
    }

    public FilterOption getPrefObject(String id){
        return preferences.getObject(id);
    }

    public void savePrefObject(String id, FilterOption giObject){
        preferences.saveObject(id, giObject);
    }

    public void setPrefObject(String id, FilterOption giObject){
        preferences.setObject(id, giObject);
    }

    /**
     * Synchronous search; returns null when fetchBody caught an exception, otherwise the parsed
     * list.
     */
    public ArrayList searchPages(String source, int page, SearchFilters filters) {
        WallhavenApi api = new WallhavenApi();
        String html = api.fetchSearchBody(source, page, filters);

        if (html != null) {
            return parser.parseList(html);
        }
        return null;
    }

    /**
     * Same request as searchPages, but an empty parsed list reaches the callback as an error entry
     * with status 204 instead of a list.
     */
    public void searchPagesAsync(String source, int page, SearchFilters filters, ListCallback callback) {
        WallhavenApi api = new WallhavenApi();
        api.searchAsync(source, page, filters, new NonEmptyListListener(this, callback));
    }

    /**
     * Fetches and parses on the calling thread; imageCallback may be null, in which case the work
     * still runs and the result is dropped.
     */
    public void loadImagePage(String uri, ImagePageCallback imageCallback) {
        try {
            OkHttpClient client = UnsafeClientFactory.createClient();
            Request.Builder request = new Request.Builder();
            request.url(uri);
            Response response = client.newCall(request.build()).execute();

            String html = response.body().string();
            // An exception thrown here, or by onImagePage itself, falls into the catch, so the
            // callback can get onError after a failed onImagePage.
            ImagePage imagePage = parser.parsePage(html, uri);

            if (imageCallback != null)
                imageCallback.onImagePage(imagePage);
        } catch (Exception e) {
            // Both branches report status 400 with source NETWORK and differ only in the message
            // text.
            if (e instanceof MalformedURLException) {
                DownloadEntry entry = new DownloadEntry(SourceType.NETWORK, HttpURLConnection.HTTP_BAD_REQUEST, "MalformedURLException");
                if (imageCallback != null)
                    imageCallback.onError(entry);
            } else {
                DownloadEntry entry = new DownloadEntry(SourceType.NETWORK, HttpURLConnection.HTTP_BAD_REQUEST, "Exception");
                if (imageCallback != null)
                    imageCallback.onError(entry);
            }
            e.printStackTrace();
        }
    }

    public void setPref(String prefId, String objString) {
        preferences.setString(prefId, objString);
    }

    /**
     * previousPage serves as the file's base name: if a file with that base name already exists,
     * its File is returned and nothing is downloaded, otherwise a DownloadManager id is returned.
     */
    public DownloadTarget downloadImage(Uri uri, String previousPage, String downloadMessage) {
        LocalImageStore localImageStore = new LocalImageStore();
        if(localImageStore.hasLocalImage(previousPage)){
            File dlFile = localImageStore.getLocalImage(previousPage);
            return new DownloadTarget(dlFile);
        }

        String filetype = ".png";
        String fileName = uri.getLastPathSegment();
        // Keeps the text from the last dot, so a segment "photo.v2.jpg" yields ".jpg"; a segment
        // with no dot keeps the ".png" default.
        if(fileName != null && fileName.lastIndexOf(".") != -1)
            filetype = fileName.substring(fileName.lastIndexOf("."));

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(downloadMessage);
        // The file is hidden from the Downloads app, but a progress notification shows while the
        // transfer runs.
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.allowScanningByMediaScanner();
        // Saves under the Wallhaven folder of public Pictures as previousPage plus the extension,
        // the same folder and base-name rule LocalImageStore checks, so a later call finds the
        // finished file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "/Wallhaven/" + previousPage + filetype);
        // enqueue only queues the transfer; the file exists once the download completes, not when
        // this method returns.
        long downloadId = downloadManager.enqueue(request);

        return new DownloadTarget(downloadId);
    }
}
