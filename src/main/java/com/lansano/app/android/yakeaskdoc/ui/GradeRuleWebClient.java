/*
 * WebView client that hides the grade rule activity's progress layout once a page finishes
 * loading, before the default finish handling runs.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GradeRuleWebClient extends WebViewClient {
	final GradeRuleActivity activity;
	
	GradeRuleWebClient(GradeRuleActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		this.activity.progressLayout.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}
}
