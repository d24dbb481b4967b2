/*
 * WebView client that closes the web view activity's alert dialog once a page finishes loading,
 * then runs the default finish handling.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageFinishedClient extends WebViewClient {
	final WebViewActivity activity;
	
	WebPageFinishedClient(WebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
		this.activity.closeAlertDialog();		
        super.onPageFinished(view, url);
    }
}
