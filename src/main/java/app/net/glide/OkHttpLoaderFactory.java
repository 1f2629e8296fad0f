/*
 * Factory Glide calls for the GlideUrl-to-InputStream loader; each build() returns a new
 * OkHttpLoader on the one shared client, and teardown() has nothing to release.
 */
package app.net.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import okhttp3.OkHttpClient;

import java.io.InputStream;

public class OkHttpLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
    private OkHttpClient client;

    public OkHttpLoaderFactory(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
        return new OkHttpLoader(client);
    }

    @Override
    public void teardown() {
    }
}
