// Replacement of xUtils 2 for this project: synchronous HTTP through java.net.HttpURLConnection.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** Replies are not cached here, so every call reaches the server; the expiry is accepted and ignored. */
    public void configCurrentHttpCacheExpiry(long expiryMillis) {
    }

    /**
     * Sends the request on the calling thread, the parameters in the query string; a reply with status 300 or
     * above, or a failed connection, throws HttpException.
     */
    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params)
            throws HttpException {
        String query = params == null ? "" : params.getQueryString();
        if (query.length() > 0) {
            url = url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            // Timeouts are fixed at 20 seconds here, while xUtils lets callers set them through
            // configTimeout.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            if (code >= 300) {
                String message = code + " " + connection.getResponseMessage() + ": " + url;
                connection.disconnect();
                throw new HttpException(message, null);
            }
            return new ResponseStream(connection);
        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }
}
