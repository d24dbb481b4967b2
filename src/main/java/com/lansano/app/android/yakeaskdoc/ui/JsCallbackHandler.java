/*
 * Handles message 0 from JsHttpFetchTask, whose obj is either the server reply or, if the fetch
 * failed, the text that was posted. The value is read as a String inside a catch-all block, other
 * message codes are skipped, and every message then reaches Handler.handleMessage.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for results posted by JsHttpFetchTask.
 */
class JsCallbackHandler extends Handler {

    final InJavaScriptLocalObj jsObject;

    JsCallbackHandler(InJavaScriptLocalObj jsObject) {
        // The no-argument constructor binds this handler to the Looper of the thread that creates
        // it.
        super();
        this.jsObject = jsObject;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                if (msg.obj != null) {
                    try {
                        String result = (String) msg.obj;
                        if (result != null) {
                            result.equals("ok");
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
