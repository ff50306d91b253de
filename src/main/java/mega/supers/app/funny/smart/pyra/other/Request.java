/*
 * Makes HTTP calls with OkHttp: getRequest sends an asynchronous GET and passes the response or
 * failure to the caller's Callback, while getClient builds a separately configured client with
 * two-minute timeouts and no automatic redirects, retries or caching.
 */
package mega.supers.app.funny.smart.pyra.other;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class Request {

    /**
     * Returns at once, since enqueue runs the call on OkHttp's dispatcher threads, so the callback
     * is not invoked on the calling thread.
     */
    public void getRequest(String url, Callback callback) {
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url);
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request.build());
        call.enqueue(callback);
    }


    public static OkHttpClient getClient() {
        try {
            // Use the platform's default certificate validation
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
            // Redirect responses reach the caller unfollowed and a failed connection is not
            // retried, so each call makes one attempt.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0])
                    .connectTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .retryOnConnectionFailure(false)
                    .cache(null)
                    .build();
        } catch (Exception e) {
            // Any setup failure, including a first trust manager that is not an X509TrustManager,
            // surfaces unchecked.
            throw new RuntimeException(e);
        }
    }
}
