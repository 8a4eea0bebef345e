package manager.download.app.rubycell.com.downloadmanager.Http;

import android.util.Log;

import java.io.IOException;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

/**
 * An HTTP client for one lookup or one download thread. It does not follow redirects: callers
 * read the 3xx status and the Location header themselves. It sends no Accept-Encoding and keeps
 * no cookies, so bodies and ranges arrive as the server stores them and only the cookie header a
 * caller sets is sent.
 */
public final class AndroidHttpClient {
    private static final String TAG = AndroidHttpClient.class.getSimpleName();
    /**
     * Timeout for connecting and for each socket read.
     */
    private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

    private final CloseableHttpClient delegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        this.delegate = delegate;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(SOCKET_OPERATION_TIMEOUT)
                .setSocketTimeout(SOCKET_OPERATION_TIMEOUT)
                .setRedirectsEnabled(false)
                .build();
        CloseableHttpClient client = HttpClientBuilder.create()
                .setUserAgent(userAgent)
                .setDefaultRequestConfig(config)
                .disableRedirectHandling()
                .disableContentCompression()
                .disableCookieManagement()
                .build();
        return new AndroidHttpClient(client);
    }

    /**
     * The response body stays open until the caller reads it or closes this client.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /**
     * Releases the connections; an open response stream is closed with them.
     */
    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            Log.e(TAG, "close: ", e);
        }
    }
}
