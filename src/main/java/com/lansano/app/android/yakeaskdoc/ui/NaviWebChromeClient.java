/*
 * Dismisses NaviActivity's progress dialog once the page load passes 50 percent: a report of 60
 * dismisses it, 50 does not, and each later report above 50 calls dismiss again.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NaviWebChromeClient extends WebChromeClient {
	
	final NaviActivity activity;

	NaviWebChromeClient(NaviActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		int progress = 50;

		if (progress < newProgress) {
			activity.progressDialog.dismiss();
		}
	}
}
