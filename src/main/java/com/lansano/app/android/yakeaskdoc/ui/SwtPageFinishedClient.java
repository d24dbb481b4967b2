/*
 * WebView client that runs the default page-finished handling, then dismisses the activity's
 * progress dialog each time a page finishes loading.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class SwtPageFinishedClient extends WebViewClient {
	final SwtActivity activity;
	SwtPageFinishedClient(SwtActivity activity) { this.activity = activity; }

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.activity.mProgressDialog.dismiss();
	}
}
