/*
 * Builds an OkHttpClient with 10-second connect and read timeouts and TLS based on the platform's
 * default trust store. The default TrustManagerFactory, initialised with a null KeyStore, supplies
 * the trust managers behind both the SSL context and OkHttp's certificate checks. Host names are
 * checked by PlatformHostnameVerifier.
 */
package app.net.glide;

import okhttp3.OkHttpClient;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UnsafeClientFactory {
    public static OkHttpClient createClient() {
        try
        {
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            // The first trust manager must be an X509TrustManager, or the cast throws and is
            // rethrown below.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager)trustManagers[0]);
            builder.hostnameVerifier(new PlatformHostnameVerifier());

            return builder.build();
        }
        catch (Exception e)
        {
            // Setup exceptions are wrapped unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
