// Replacement of xUtils 2 for this project: holds the request method enum HttpUtils.sendSync takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        /**
         * Only GET, unlike xUtils.
         */
        GET
    }
}
