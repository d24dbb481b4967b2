/*
 * Shows the web page whose address arrives in the launching intent's "url" extra, in a WebView
 * with JavaScript and zoom turned on. onCreate shows a spinner dialog, wires the back image to a
 * NaviCloseListener and then calls init, which sets up the WebView, loads the page and attaches
 * web and chrome clients that are given this activity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

public class NaviActivity extends BaseActivity {
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE = 1;
	TextView titleView, rightView;
	WebView webView;
    ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.naviweb);

         /*进度条*/
        progressDialog = new ProgressDialog(this, R.style.dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在加载，请稍候...");
        progressDialog.show();

		ImageView imgfanhui = (ImageView) findViewById(R.id.imgfanhuiid);
		imgfanhui.setOnClickListener(new NaviCloseListener(this));

         init();
	}

	@Override
	protected void findViewById() {

	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
        //接收传过来的url
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras with a "url" entry; with no extras at all
        // getExtras returns null and this line throws.
        String url = bundle.getString("url");
		webView = (WebView) findViewById(R.id.webid);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Passing true also clears the cache files on disk, so each open fetches the page again.
        webView.clearCache(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new NaviWebViewClient(this));
        webView.setWebChromeClient(new NaviWebChromeClient(this));
	}

	@Override
	protected void setListener() {

	}

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both back branches do the same thing: the screen closes whether or not the WebView has
        // history, and the dialog is dismissed before finishing.
        if (webView.canGoBack()&&keyCode==KeyEvent.KEYCODE_BACK) {
            progressDialog.dismiss();
            finish();
        } else if (keyCode==KeyEvent.KEYCODE_BACK) {
            progressDialog.dismiss();
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the key so the default back handling does not also run.
        return true;
    }

}
