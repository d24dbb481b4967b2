/*
 * Sends text from the JavaScript bridge to the server and returns the reply through the bridge's
 * handler. The text is URL-encoded under pp28, next to the installation id under pp1 and owner.hid
 * under pp13. It is fetched with owner.getHttpContent on the running thread. The result is posted
 * as message 0 to owner.mUIHandler, which JsCallbackHandler processes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Background task for the JS bridge HTTP fetch.
 * Skips empty input; otherwise posts the server reply as message 0
 * to the bridge's handler.
 */
class JsHttpFetchTask implements Runnable {

    final InJavaScriptLocalObj owner;
    final String strpost;

    JsHttpFetchTask(InJavaScriptLocalObj owner, String strpost) {
        this.owner = owner;
        this.strpost = strpost;
    }

    @Override
    public void run() {
        if (strpost != null && !strpost.equals("")) {
            // Service path built from u1 and ss27 with owner.xiegang separators, then sevtag1 and
            // sevtag2.
            String u = owner.xiegang
                    + owner.thisctx.getString(R.string.u1)
                    + owner.xiegang
                    + owner.thisctx.getString(R.string.ss27)
                    + owner.thisctx.getString(R.string.sevtag1)
                    + owner.thisctx.getString(R.string.sevtag2);
            // Encoding turns spaces into + and escapes & and =, so the text cannot split the
            // query; the one-argument URLEncoder.encode uses the platform default charset.
            String d0 = strpost.equals("") ? "" : URLEncoder.encode(strpost);
            GlobalApp gApp = (GlobalApp) owner.thisctx.getApplicationContext();
            String urlfetch = owner.thisctx.getString(R.string.appu) + owner.xiegang
                    + owner.thisctx.getString(R.string.appename) + u + owner.wenhao
                    + owner.thisctx.getString(R.string.pp1) + gApp.getInstallationId() + owner.andhao
                    + owner.thisctx.getString(R.string.pp13) + owner.hid + owner.andhao
                    + owner.thisctx.getString(R.string.pp28) + d0;

            // on failure the posted text itself is sent back
            String strResult = strpost;
            try {
                // If this throws, strResult keeps strpost; if it returns null, null is posted and
                // JsCallbackHandler skips it.
                strResult = owner.getHttpContent(urlfetch);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message msg = owner.mUIHandler.obtainMessage(0);
            msg.obj = strResult;
            owner.mUIHandler.sendMessage(msg);
        }
    }
}
