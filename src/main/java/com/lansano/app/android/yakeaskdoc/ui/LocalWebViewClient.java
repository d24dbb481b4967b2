package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that keeps asset pages in place and opens any other URL in NaviActivity.
 */
class LocalWebViewClient extends WebViewClient {

    final LocalWebActivity activity;

    LocalWebViewClient(LocalWebActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // indexOf matches anywhere, so a web URL with that text in its query is also treated as an
        // asset link.
        if (url.indexOf("file:///android_asset") == -1) {
            Bundle b = new Bundle();
            b.putString("url", url);
            Intent intent = new Intent(
                    activity, NaviActivity.class);
            intent.putExtras(b);
            activity.startActivity(intent);
        }
        // True in both branches, so the WebView itself never navigates when a link is followed.
        return true;
    }
}
