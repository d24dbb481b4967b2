/*
 * Click listener that closes the web view screen by calling finish on the activity it was built
 * with.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class CloseWebViewClickListener implements View.OnClickListener {
	final WebViewActivity activity;
	
	CloseWebViewClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		this.activity.finish();
	}
}
