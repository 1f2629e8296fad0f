/*
 * Glide data fetcher that downloads one GlideUrl with a shared OkHttpClient and hands the response
 * body stream to Glide. loadData() builds a request tagged with this fetcher and runs it
 * synchronously on the calling thread. cleanup() closes the stream afterwards, and cancel() finds
 * this fetcher's calls in the client's dispatcher by that tag.
 */
package app.net.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class OkHttpFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl url;
    /**
     * Set only after a successful execute(); cleanup() closes it if present.
     */
    private InputStream stream;
    /**
     * volatile because cancel() reads it from whichever thread calls it.
     */
    private volatile Request request;

    public OkHttpFetcher(OkHttpClient client, GlideUrl url)
    {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        Call pendingCall;
        try
        {
            Request.Builder builder = new Request.Builder();
            // Tagging with this lets cancel() pick out this fetcher's calls among all the client's
            // calls.
            builder.url(this.url.toString()).tag(this);

            request = builder.build();
            pendingCall = this.client.newCall(request);
        }
        catch (Exception e)
        {
            callback.onLoadFailed(e);
            return;
        }

        try
        {
            // execute() blocks the calling thread until the response arrives; any exception here,
            // from the call or the body, goes to onLoadFailed().
            stream = pendingCall.execute().body().byteStream();

            callback.onDataReady(this.stream);
        }
        catch (Exception e)
        {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        InputStream stream = this.stream;
        if (stream == null) {
            return;
        }

        try
        {
            stream.close();
        }
        catch (IOException e) { }
    }

    @Override
    public void cancel() {
        // There is nothing to cancel until loadData() has built a request.
        if (request == null) return;

        // Both lists the client returns are scanned. Null entries are skipped, and cancel() runs on
        // each entry tied to this fetcher's call.
        for (Call c : client.dispatcher().queuedCalls()) {
            if (c != null && c.request().tag() != null && c.request().tag().equals(this))
                c.cancel();
        }

        for (Call c : client.dispatcher().runningCalls()) {
            if (c != null && c.request().tag() != null && c.request().tag().equals(this))
                c.cancel();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
