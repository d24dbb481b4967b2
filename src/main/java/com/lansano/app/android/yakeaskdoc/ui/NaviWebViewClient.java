package com.lansano.app.android.yakeaskdoc.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside NaviActivity's WebView and hides the progress dialog once a page is loaded.
 */
class NaviWebViewClient extends WebViewClient {
	final NaviActivity activity;

	NaviWebViewClient(NaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The link is loaded in this same WebView; returning true tells the WebView the load has
		// been handled here.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Can fire once per redirect; dismissing twice is harmless.
		activity.progressDialog.dismiss();
	}
}
