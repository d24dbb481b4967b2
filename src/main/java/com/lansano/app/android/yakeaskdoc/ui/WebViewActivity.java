/*
 * Shows the page named by the "url" extra in a JavaScript-enabled WebView, with the title chosen
 * by whether a non-empty "app" extra came with it. init shows a loading dialog before the page
 * starts loading. Downloads started by the page are handed to an outside ACTION_VIEW activity, and
 * the back key walks WebView history before leaving.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private TextView titleView;
	private TextView rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_wiew);
		findViewById();
		init();
	}

	@Override
	protected void findViewById() {
		titleView = (TextView) findViewById(R.id.tv_common_title);
		rightView = (TextView) findViewById(R.id.tv_common_right);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void init() {
		showAlertDialog("加载中");
		rightView.setVisibility(View.GONE);

		Intent intent = getIntent();
		String appUrl =intent.getStringExtra("app");
		// Passes only for a non-null, non-empty extra; null or "" gives the ISTR17 title.
		if(""!=appUrl && (appUrl != null)&& !("".equals(appUrl))) {
			titleView.setText(getString(R.string.ISTR236));
		}else {
			titleView.setText(getString(R.string.ISTR17));
		}
		ImageView backView = (ImageView) findViewById(R.id.iv_common_back);
		backView.setOnClickListener(new CloseWebViewClickListener(this));
		webView = (WebView) findViewById(R.id.web_wiew);
		webView.setWebViewClient(new WebPageFinishedClient(this));
		String url = intent.getStringExtra("url");
		webView.getSettings().setJavaScriptEnabled(true);// 设置支持JavaScrip

		// Download links open through ACTION_VIEW in another activity, after the application flag
		// is set.
		webView.setDownloadListener(new DownloadStartListener());

		webView.loadUrl(url);
	}

	private class DownloadStartListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			mApplication.setLeftForOutsideApp(true);
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; otherwise the activity handles the
		// key normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
