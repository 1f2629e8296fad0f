/*
 * Glide model loader that accepts every GlideUrl and, for each load, pairs the URL as cache key
 * with a new OkHttpFetcher on the shared client; width, height and options are ignored.
 */
package app.net.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import okhttp3.OkHttpClient;

import java.io.InputStream;

public class OkHttpLoader implements ModelLoader<GlideUrl, InputStream> {
    private final OkHttpClient client;

    public OkHttpLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        return new LoadData<>(model, new OkHttpFetcher(client, model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }
}
