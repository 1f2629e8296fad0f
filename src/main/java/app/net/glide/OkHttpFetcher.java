package app.net.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import g.N;
import g.S;
import g.T;
import g.U;
import g.g_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Glide fetcher that loads a GlideUrl as an InputStream through the client given at construction.
 */
public class OkHttpFetcher implements DataFetcher<InputStream> {
    private final N client;
    private final GlideUrl url;
    private InputStream stream;
    /**
     * cancel() reads this without locking, so it is volatile.
     */
    private volatile U call;

    public OkHttpFetcher(N client, GlideUrl url)
    {
        this.client = client;
        this.url = url;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        g_2 pendingCall;
        // Any failure while building the call goes to the callback instead of being thrown.
        try
        {
            T builder = new T();
            builder.b(this.url.toString());

            call = builder.a();
            pendingCall = this.client.a(call);
        }
        catch (Exception e)
        {
            callback.onLoadFailed(e);
            return;
        }

        S realCall = (S)pendingCall;

        try
        {
            // The stream is kept so cleanup() can close it after Glide has read it.
            stream = realCall.b().f().h().e();

            callback.onDataReady(this.stream);
        }
        catch (Exception e)
        {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Read once into a local so the null check and close() act on the same stream.
        InputStream stream = this.stream;
        if (stream == null) {
            return;
        }

        // A failure to close is ignored, because nothing further depends on it.
        try
        {
            stream.close();
        }
        catch (IOException e) { }
    }

    @Override
    public void cancel() {
        // Nothing has been built yet, so there is nothing to cancel.
        if (call == null) return;

        // Both lists the client returns are scanned. Null entries are skipped, and a() runs on
        // each entry tied to this fetcher's call.
        for (g_2 c : (List<g_2>) client.m().b()) {
            if (c != null && ((S)c).f().h() != null && ((S)c).f().h().equals(call))
                ((S)c).a();
        }

        for (g_2 c : (List<g_2>) client.m().c()) {
            if (c != null && ((S)c).f().h() != null && ((S)c).f().h().equals(call))
                ((S)c).a();
        }
    }

    @Override
    public Class<InputStream> getDataClass() {
        return null;
    }

    @Override
    public DataSource getDataSource() {
        return null;
    }
}
