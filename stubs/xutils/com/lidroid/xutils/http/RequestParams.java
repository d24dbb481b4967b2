// Replacement of xUtils 2 for this project: query-string parameters of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Query parameters only. xUtils also holds headers and body parameters.
 */
public class RequestParams {

    private final List<String[]> queryParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[] { name, value });
    }

    /** The parameters in the order added, UTF-8 encoded as name=value joined by '&' (a null value gives the name alone). */
    public String getQueryString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] pair : queryParams) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(pair[0], "UTF-8"));
                if (pair[1] != null) sb.append('=').append(URLEncoder.encode(pair[1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
