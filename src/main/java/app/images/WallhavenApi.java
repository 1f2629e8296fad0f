/*
 * Builds search URLs for the image site from a source name and SearchFilters, and fetches them
 * with OkHttp. searchAsync and searchWithFilters both go through buildSearchUri and then
 * fetchAsync, and fetchSearchBody goes through fetchBody. fetchBody returns the body or null,
 * while fetchAsync reports through a ResultListener. Every fetch creates a new client per call and
 * runs with a blocking execute on the calling thread.
 */
package app.images;

import android.net.Uri;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.telmeza.wallhaven.models.filters.SearchFilters;

import app.net.glide.UnsafeClientFactory;
import app.net.source.DownloadEntry;
import app.net.source.SourceType;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class WallhavenApi {
    /**
     * The site's address, set with the wallhaven.site system property.
     */
    public static String getSiteAddress() {
        return System.getProperty("wallhaven.site", "https://wallhaven.cc");
    }

    /**
     * Matches source case-insensitively to a sorting value: "latest" becomes date_added,
     * "favorite" becomes favorites, and any unlisted or null source falls back to views.
     */
    private Uri buildSearchUri(int page, String source, SearchFilters filters) {
        String sorting;

        if ("search".equalsIgnoreCase(source))
            sorting = "relevance";
        else if ("random".equalsIgnoreCase(source))
            sorting = "random";
        else if ("latest".equalsIgnoreCase(source))
            sorting = "date_added";
        else if ("favorite".equalsIgnoreCase(source))
            sorting = "favorites";
        else if ("toplist".equalsIgnoreCase(source))
            sorting = "toplist";
        else
            sorting = "views";

        // Only the scheme and authority of the configured address are kept, so any path in the
        // wallhaven.site property is ignored and "search" always sits directly under the host.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(Uri.parse(getSiteAddress()).getScheme())
                .encodedAuthority(Uri.parse(getSiteAddress()).getEncodedAuthority())
                .appendEncodedPath("search")
                .appendQueryParameter("categories", filters.getCategories())
                .appendQueryParameter("resolutions", filters.getResolutions().getValue())
                .appendQueryParameter("purity", filters.getPurity())
                .appendQueryParameter("ratios", filters.getRatios().getValue())
                .appendQueryParameter("sorting", sorting)
                .appendQueryParameter("order", "desc")
                .appendQueryParameter("page", page + "");

        // Only the toplist and favorite sources get a one-month topRange parameter.
        if ("toplist".equalsIgnoreCase(source) || "favorite".equalsIgnoreCase(source)) {
            uriBuilder.appendQueryParameter("topRange", "1M");
        }

        return uriBuilder.build();
    }

    public String fetchSearchBody(String source, int page, SearchFilters filters) {
        Uri wallsUri = buildSearchUri(page, source, filters);
        return fetchBody(wallsUri.toString());
    }

    /**
     * OkHttp does not throw on HTTP error statuses, so the body of a 404 or 500 response is
     * returned like any other; null means the request or the body read threw.
     */
    public String fetchBody(String uri) {
        try {
            OkHttpClient client = UnsafeClientFactory.createClient();
            Request.Builder request = new Request.Builder();
            request.url(uri);
            Response response = client.newCall(request.build()).execute();

            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void searchAsync(String source, int page, SearchFilters filters, ResultListener callback) {
        Uri wallsUri = buildSearchUri(page, source, filters);
        fetchAsync(wallsUri.toString(), callback);
    }

    /**
     * Despite the name, this blocks and calls the listener before returning; an exception thrown
     * inside onResult is also caught and reported through onError.
     */
    public void fetchAsync(String uri, ResultListener callback) {
        try {
            OkHttpClient client = UnsafeClientFactory.createClient();
            Request.Builder request = new Request.Builder();
            request.url(uri);
            Response response = client.newCall(request.build()).execute();

            if (callback != null)
                callback.onResult(response.body().string(), uri);
        } catch (Exception e) {
            if (e instanceof MalformedURLException) {
                if (callback != null)
                    callback.onError(new DownloadEntry(SourceType.NETWORK, HttpURLConnection.HTTP_BAD_REQUEST, "MalformedURLException"));
            } else {
                if (callback != null)
                    callback.onError(new DownloadEntry(SourceType.NETWORK, HttpURLConnection.HTTP_BAD_REQUEST, "Exception"));
            }
            e.printStackTrace();
        }
    }

    /**
     * Adds color only when it is non-null and then always appends q, so source "search" with page
     * 2 ends in "sorting=relevance&order=desc&page=2", then any color, then q.
     */
    public void searchWithFilters(String source, String searchTerm, String color, int page, SearchFilters filters, ResultListener callback) {
        Uri wallsUri = buildSearchUri(page, source, filters);
        if (color != null) {
            wallsUri = wallsUri.buildUpon().appendQueryParameter("color", color).build();
        }
        Uri searchUri = wallsUri.buildUpon().appendQueryParameter("q", searchTerm).build();

        fetchAsync(searchUri.toString(), callback);
    }
}
