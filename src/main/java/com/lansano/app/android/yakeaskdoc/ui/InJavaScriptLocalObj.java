/*
 * Object for a web page's JavaScript: savezixuninfo receives a JSON string from the page and hands
 * it, with this object, to a JsHttpFetchTask on a new thread. getHttpContent performs a blocking
 * GET and returns the body, and mUIHandler is built around this object.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 原生的和js桥（接口）
 */
final class InJavaScriptLocalObj {

    private static final int WHAT_DID_LOAD_DATA = 0;

    Handler mUIHandler = new JsCallbackHandler(this);

    public InJavaScriptLocalObj(Context ctx, String hid) {
        super();
        this.thisctx = ctx;
        this.hid = hid;
    }

    Context thisctx;

    String hid;

    String wenhao = "?";

    String xiegang = "/";

    String andhao = "&";

    /**
     * Blocking GET that returns the whole response body; it must not run on the UI thread. Errors
     * are rethrown after the stream is closed.
     */
    public String getHttpContent(String urlString) throws IOException, InterruptedException {
        URL url;
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            url = new URL(urlString);
            final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 20-second connect and read timeouts; exceeding either raises an IOException that
            // reaches the caller.
            conn.setConnectTimeout(20000);// 单位毫秒
            conn.setReadTimeout(20000);// 单位毫秒
            is = conn.getInputStream();

            byte[] buf = new byte[512];
            int read = -1;
            int total = 0;
            while ((read = is.read(buf)) != -1) {
                baos.write(buf, 0, read);
                total += read;
            }

        } catch (MalformedURLException e) {
            e.getMessage();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }

        // The collected bytes are always decoded as UTF-8, whatever charset the server declares.
        String str = new String(baos.toByteArray(), "UTF-8");
        return str;
    }

    @JavascriptInterface
    public void savezixuninfo(final String jsonparmeter) {
        // Methods called from JavaScript run on a WebView thread, so the work is moved to a new
        // thread to avoid blocking it.
        new Thread(new JsHttpFetchTask(InJavaScriptLocalObj.this, jsonparmeter)).start();
    }
}
