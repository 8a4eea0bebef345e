/*
 * Resolves a download link into a LinkInfo on a worker thread and reports the outcome through the
 * listener. run validates the URL and builds a LinkInfo that holds the raw URL and an escaped
 * destination. doGetLinkInfo then sends a cache-less GET with cookies, follows 3xx redirects and
 * falls back to the raw URL on other non-200 codes. On 200 it either reports a web page or fills
 * in size, range support and file name. The recursive calls share the redirect budget, the attempt
 * count and the current client through fields, and maxRedirect is never reset, so the budget
 * covers the whole run.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.HttpResponse;

import com.rubycell.apps.internet.download.manager.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;

import manager.download.app.rubycell.com.downloadmanager.Error.InfoError;
import manager.download.app.rubycell.com.downloadmanager.Http.AndroidHttpClient;

public class NetworkUtilsRunnable implements Runnable {

    private static final String CONTENT_TYPE = "Content-Type";
    /**
     * Upper bound on the requests counted by numTry; it limits only the raw-URL fallback in
     * doGetLinkInfo, not redirects.
     */
    private static final int MAX_NUM_TRY = 5;
    private static final String UTF_8 = "UTF-8";
    private static final String TAG = NetworkUtilsRunnable.class.getSimpleName();
    /**
     * Every request increments this and getLinkInfo resets it to 0, so redirects also use up the
     * fallback budget: after five requests a non-200 code goes straight to checkResponseErrorCode.
     */
    private int numTry = 0;
    private String url;
    private boolean supportWebPage;
    private Context context;
    private LinkInfo.OnGetInfoListener listener;
    /**
     * Cookie string given by the caller; when non-null it replaces the WebView cookie in
     * getHttpUriRequest.
     */
    private String cookies;
    /**
     * Redirects still allowed; onRedirectURL decrements it and stops at 0, and getFileInfo reads
     * it to tell that the limit was hit. With 6, a chain of redirects gets seven requests, and a
     * 3xx on the seventh ends as a web link.
     */
    private int maxRedirect = 6;
    /**
     * Client of the latest request; each doGetLinkInfo call replaces it, and run's finally block
     * closes the last one.
     */
    private AndroidHttpClient client;

    public NetworkUtilsRunnable(Context context, String url, boolean supportWebPage, String cookies, LinkInfo.OnGetInfoListener listener) {
        this.context = context;
        this.url = url;
        this.supportWebPage = supportWebPage;
        this.cookies = cookies;
        this.listener = listener;
    }

    /**
     * A length of zero means the server sent "Content-Length: 0", or the size was missing once the
     * redirect limit was reached. Otherwise a missing header is stored as 1 in getFileInfo, so it
     * passes this check.
     */
    private boolean checkContentLength(LinkInfo linkInfo) {
        if (linkInfo.getContentLength() == 0) {
            return false;
        }
        return true;
    }

    /**
     * An empty URL is reported as invalid through onFailure, and run then does nothing more.
     */
    private boolean checkLengthURL() {
        if (url.length() < 1) {
            listener.onFailure(context.getString(R.string.msg_invalide_url));
            return false;
        }
        return true;
    }

    /**
     * Codes known to InfoError become a failure message made of the formatted code, a space, then
     * InfoError's text; unknown non-200 codes are still passed on as a web link.
     */
    private void checkResponseErrorCode(LinkInfo linkInfo, int errorCode) {
        String methodName = "Check response error code: " + errorCode;

        if (InfoError.getInstance().checkExistence(errorCode)) {
            String errorMessage = String.format(context.getString(R.string.http_error_code), Integer.toString(errorCode)) + " ";
            errorMessage += context.getString(InfoError.getInstance().getMessage(errorCode));
            listener.onFailure(errorMessage);
        } else {
            finishWithWebLink(linkInfo);
        }
    }

    /**
     * url keeps the text as given, for the raw fallback and the suffix lookup. The destination,
     * which is what gets requested, has unsafe characters escaped and a scheme added when none is
     * present.
     */
    private LinkInfo createLinkInfo() {
        LinkInfo linkInfo = new LinkInfo();
        linkInfo.setUrl(url);
        String destinationUrl = replaceInvalidCharacter(url);
        linkInfo.setDestinationUrl(destinationUrl);
        linkInfo.setFileName("");
        return linkInfo;
    }

    /**
     * Creates a new client on every call. On the redirect and retry paths the previous client is
     * closed before this call, and run closes the last one.
     */
    private  void doGetLinkInfo( LinkInfo linkInfo, String cookie) throws IOException {
        numTry++;
        client = AndroidHttpClient.newInstance(
                "Mozilla/5.0 (Windows NT 6.1) " +
                        "AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

        HttpUriRequest httpGet = getHttpUriRequest(linkInfo, cookie, this.cookies);
        HttpResponse response = getResponse(httpGet);
        // Range support is read from every response, so after redirects the last response's value
        // is kept; finishWithWebLink later overrides it with 5.
        setSupportMultipart(linkInfo, response);
        int responseCode = response.getStatusLine().getStatusCode();

        // Integer division groups codes by hundreds, e.g. 301 / 100 == 3.
        if (responseCode / 100 == 3) {
            // response 3xx: URL redirection
            onRedirectURL(linkInfo, response, cookie);
        } else if (responseCode != 200) {
            // A failed request whose destination differs from the raw URL, through escaping or a
            // redirect, is repeated against the raw URL. After the reset both match, so unless a
            // later redirect changes the destination, the next failure reaches
            // checkResponseErrorCode.
            if (numTry < MAX_NUM_TRY && !linkInfo.getDestinationUrl().equals(linkInfo.getUrl())) {
                linkInfo.setDestinationUrl(linkInfo.getUrl());
                // The old client is closed before recursing because doGetLinkInfo overwrites the
                // field with a new one.
                client.close();
                doGetLinkInfo(linkInfo, cookie);
            } else {
                checkResponseErrorCode(linkInfo, responseCode);
            }
        } else {
            // HTML counts as a page only when the caller enabled supportWebPage; otherwise it is
            // examined as a file like any other type.
            if (response.getFirstHeader(CONTENT_TYPE) != null
                    && response.getFirstHeader(CONTENT_TYPE).getValue().contains("text/html")
                    && supportWebPage) {
                finishWithWebLink(linkInfo);
            } else {
                getFileInfo(response, linkInfo);
                // onSuccess carries the file details only for a nonzero length.
                if (checkContentLength(linkInfo)) {
                    listener.onSuccess(linkInfo);
                } else {
                    finishWithWebLink(linkInfo);
                }
            }
        }
    }

    /**
     * Marks the result as a web link by storing 5 in the multipart field, and still reports it
     * through onSuccess, not onFailure.
     */
    private void finishWithWebLink(LinkInfo linkInfo) {
        linkInfo.setSupportMultipart(5);
        listener.onSuccess(linkInfo);
    }

    private String getCookie(LinkInfo linkInfo) {
        CookieManager cookieManager = CookieManager.getInstance();

        // The sync manager is created first only on versions before Lollipop; the cookie is then
        // read for the escaped destination URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        String cookie = cookieManager.getCookie(linkInfo.getDestinationUrl());
        return cookie;
    }

    /**
     * Maps the Content-Type value to an extension with MimeTypeMap. A missing header is looked up
     * as an empty string, and a type with no mapping yields null, which getSuffix treats like an
     * empty extension.
     */
    private String getExtension(HttpResponse response) {
        String contentType = "";
        if (response != null && response.getFirstHeader(CONTENT_TYPE) != null) {
            contentType = response.getFirstHeader(CONTENT_TYPE).getValue();
        }


        return MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
    }

    /**
     * A missing size is stored as 1 so the file is still offered, or as 0 once the redirect limit
     * is reached. A malformed Content-Length makes
     * parseLong throw, and run turns that into a web link.
     */
    private void getFileInfo(HttpResponse httpResponse, LinkInfo linkInfo) {
        if (httpResponse.getFirstHeader("Content-Length") == null) {
            if (maxRedirect == 0) {
                linkInfo.setContentLength(0L);
                return;
            }
            linkInfo.setContentLength(1L);
        } else {
            linkInfo.setContentLength(Long.parseLong(httpResponse.getFirstHeader("Content-Length").getValue()));
        }

        // Content-Disposition may be null; getFileName then falls back to the URL.
        Header headerField = httpResponse.getFirstHeader("Content-Disposition");
        setFileNameInfo(headerField, linkInfo, getExtension(httpResponse));
    }

    private static String getFileName(LinkInfo linkInfo, Header header) {
        String fileName = "";
        try {
            if (header != null) {
                fileName = NetworkUtilsRunnable.shortFileName(header, "");
            }
            if (fileName.length() == 0) {
                String uri = linkInfo.getDestinationUrl();
                fileName = uri.substring(uri.lastIndexOf('/') + 1, uri.length());

                if (fileName.indexOf('?') != -1) {
                    fileName = fileName.substring(0, fileName.indexOf('?'));
                }
            }
            String decodeName = URLDecoder.decode(fileName.replaceAll("\"", ""), UTF_8);
            decodeName = decodeName.substring(
                    Math.max(decodeName.lastIndexOf('/'), decodeName.lastIndexOf('\\')) + 1);
            if (".".equals(decodeName) || "..".equals(decodeName)) {
                decodeName = "";
            }
            int length = decodeName.length();
            if (length > 100) {
                decodeName = decodeName.substring(0, 100);
            }
            return decodeName;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }


    /**
     * The caller's cookie string wins whenever it is non-null, even if empty. The WebView cookie
     * is a fallback and is sent only when non-empty. The three cache headers ask caches on the
     * path for a fresh copy.
     */
    private HttpUriRequest getHttpUriRequest(LinkInfo linkInfo, String cookie, String clientCookie) {
        HttpGet httpGetRequest = new HttpGet(linkInfo.getDestinationUrl());
        httpGetRequest.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
        httpGetRequest.setHeader("Pragma", "no-cache");
        httpGetRequest.setHeader("Expires", "0");

        if (clientCookie != null) {
            httpGetRequest.setHeader("cookie", clientCookie);
        } else if (cookie != null && !"".equalsIgnoreCase(cookie)) {
            httpGetRequest.setHeader("cookie", cookie);
        }
        return httpGetRequest;
    }

    /**
     * Reads the WebView cookie once, before the first request, so every redirect reuses it even
     * when it moves to another host.
     */
    private void getLinkInfo(LinkInfo linkInfo) throws IOException {
        String cookie = getCookie(linkInfo);

        numTry = 0;
        doGetLinkInfo(linkInfo, cookie);
    }

    private HttpResponse getResponse(HttpUriRequest httpGet) throws IOException {
        return client.execute(httpGet);
    }

    /**
     * The MIME-derived extension is preferred. If it is absent, the name'HttpResponse suffix is used, and if
     * that is shorter than 2 characters, the original URL'HttpResponse suffix is used.
     */
    private static String getSuffix(String extension, String name, String url) {
        String suffix = "." + extension;

        if (extension == null || "".equalsIgnoreCase(extension)) {
            suffix = NetworkUtils.getSuffixFormUrl(name);
        }
        if (suffix.length() < 2) {
            suffix = NetworkUtils.getSuffixFormUrl(url);
        }

        name.substring(name.length() - suffix.length());
        return suffix;
    }

    /**
     * Each allowed redirect resolves the Location header into the destination, closes the current
     * client and recurses with the same cookie; with no budget left the link is reported as a web
     * link.
     */
    private void onRedirectURL(LinkInfo linkInfo, HttpResponse response, String cookie) throws IOException {
        if (maxRedirect > 0) {
            requestNewUrl(linkInfo, response);
            if (client != null) {
                client.close();
            }
            maxRedirect--;
            doGetLinkInfo(linkInfo, cookie);
        } else {
            finishWithWebLink(linkInfo);
        }
    }

    private String replaceInvalidCharacter(String url) {
        try {
            url = url.replaceAll("\\^", URLEncoder.encode("^", "UTF-8"));
            url = url.replaceAll("\\{", URLEncoder.encode("{", "UTF-8"));
            url = url.replaceAll("\\}", URLEncoder.encode("}", "UTF-8"));
            url = url.replaceAll("\\|", URLEncoder.encode("|", "UTF-8"));
            url = url.replaceAll("\\\\", URLEncoder.encode("\\", "UTF-8"));
            url = url.replaceAll("\\[", URLEncoder.encode("[", "UTF-8"));
            url = url.replaceAll("\\]", URLEncoder.encode("]", "UTF-8"));
            url = url.replaceAll("`", URLEncoder.encode("`", "UTF-8"));
            url = url.replaceAll("<", URLEncoder.encode("<", "UTF-8"));
            url = url.replaceAll(">", URLEncoder.encode(">", "UTF-8"));
            url = url.replaceAll("#", URLEncoder.encode("#", "UTF-8"));
            url = url.replaceAll("\"", URLEncoder.encode("\"", "UTF-8"));
            url = url.replaceAll(" ", "%20");

            // The scheme test matches anywhere in the string. Only "http://" is prepended.
            if (!url.contains("http:") && !url.contains("https:")) {
                url = "http://" + url;
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "replaceInvalidCharacter: ", e);
        }
        return url;
    }

    private void requestNewUrl(LinkInfo linkInfo, HttpResponse response) {
        try {
            String url = response.getFirstHeader("Location").getValue();
            URI base = new URI(linkInfo.getDestinationUrl());
            String host = base.getHost();
            if (!url.contains(host) && !url.contains("http://") && !url.contains("https://")) {
                StringBuilder sb = new StringBuilder();
                sb.append(base.getScheme()).append("://");
                sb.append(base.getRawAuthority());
                if (!url.startsWith("/")) {
                    String dir = base.getRawPath() == null ? "" : base.getRawPath();
                    sb.append(dir.startsWith("/") ? dir.substring(0, dir.lastIndexOf('/') + 1) : "/");
                }
                sb.append(url);
                url = sb.toString();
            }
            linkInfo.setDestinationUrl(replaceInvalidCharacter(url));

            try {
                Thread.sleep(1);
            } catch (Exception e) {
                Log.e(TAG, "requestNewUrl: ", e);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Appends the suffix unless the name already ends with it, ignoring case: "report" with MIME
     * extension "pdf" becomes "report.pdf", while "a.PDF" stays. Any exception leaves the empty
     * name set by createLinkInfo.
     */
    private void setFileNameInfo(Header header, LinkInfo linkInfo, String extension) {
        try {
            String fileName = getFileName(linkInfo, header);
            String suffix = getSuffix(extension, fileName, linkInfo.getUrl());
            if (!fileName.substring(fileName.length() - suffix.length())
                    .equalsIgnoreCase(suffix)) {
                fileName += suffix;
            }
            linkInfo.setFileName(fileName);
        } catch (Exception e1) {
        }
    }

    /**
     * Ranges count as supported (1) when Accept-Ranges is present and not "none", e.g. "bytes"; a
     * missing header or "none" gives 0.
     */
    private void setSupportMultipart(LinkInfo linkInfo, HttpResponse httpResponse) {
        if (httpResponse.getFirstHeader("Accept-Ranges") == null
                || "none".equalsIgnoreCase(httpResponse.getFirstHeader("Accept-Ranges").getValue())) {
            linkInfo.setSupportMultipart(0);
        } else {
            linkInfo.setSupportMultipart(1);
        }
    }

    /**
     * Returns the text after the first token containing "filename", or prefer when none does. The
     * 9 skipped characters are "filename=". An extended form is first cut down to that shape:
     * "filename*=UTF-8''a%20b.pdf" becomes "filename=a%20b.pdf" and then "a%20b.pdf".
     */
    private static String shortFileName(Header contentDisposition, String prefer) {
        StringTokenizer strTok = new StringTokenizer(contentDisposition.getValue(), ";");
        while (strTok.hasMoreTokens()) {
            String token = strTok.nextToken().trim();
            if (token.contains("filename")) {
                if (token.contains("*=") && token.contains("'")) {
                    token = token.replace(token.substring(token.indexOf("*="), token.lastIndexOf('\'') + 1), "=");
                }
                token = token.substring(9, token.length());
                return token;
            }
        }
        return prefer;
    }

    @Override
    public void run() {
        if (checkLengthURL()) {
            LinkInfo tmp = createLinkInfo();
            try {
                getLinkInfo(tmp);
            } catch (UnknownHostException | ConnectException e) {
                e.printStackTrace();
                String errorMessage = context.getString(R.string.http_error_connect_host);
                listener.onFailure(errorMessage);
            } catch (SSLException e2) {
                e2.printStackTrace();
                tmp.setIsHttpsError(true);
                finishWithWebLink(tmp);
            } catch (Exception e3) {
                Log.e(TAG, "Run exception", e3);
                e3.printStackTrace();
                finishWithWebLink(tmp);
            } finally {
                // Closes the client of the last request, whichever path ended the run.
                if (client != null) {
                    client.close();
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so callers need no throws clause.
        // The RuntimeException return type only lets them write "throw rethrow(th)", so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
