/*
 * Hosts an online chat page in a WebView. onCreate assembles the page address from string
 * resources plus the "url" extra. It then calls init, which configures the WebView, registers the
 * savezixun JavaScript bridge and creates the spinner; only after that is the spinner shown and
 * the page loaded. The back key always opens the exit confirmation built in onCreateDialog, whose
 * yes and no buttons go to helper listeners. onPause asks the page to pass chat HTML to the
 * bridge, and onDestroy detaches and destroys the WebView.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

public class SwtActivity extends BaseActivity {
	public final static int PROGRESS = 0;
	public final static int WEBVIEW = 1;
	WebView mWebView;
	RelativeLayout rootView;
	ProgressDialog mProgressDialog;
	TextView txtback;
	TextView txtheader;
	/**
	 * Read in onCreate before init, because init hands it to the JavaScript bridge object.
	 */
	private String hospid;
	private String wenhao = "?";
	private String xiegang = "/";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swtweb);

		Bundle bn = getIntent().getExtras();
		String swturl = bn.getString("url");
		String head = bn.getString("title");
		hospid = bn.getString("hospid");
		//初始化通用地址信息
		String fixUrl =xiegang+getString(R.string.u1)+xiegang+getString(R.string.ss4)+getString(R.string.sevtag1)+getString(R.string.sevtag2);
		// Address layout: appu, "/", appename, then "/" u1 "/" ss4 sevtag1 sevtag2, then "?" and
		// pp9 followed directly by the raw url extra.
		String fullUrl = getString(R.string.appu)+xiegang+getString(R.string.appename)+fixUrl+wenhao+getString(R.string.pp9)+swturl;
		//返回键监听
		TextView back = (TextView)findViewById(R.id.imgfanhuiid);
		back.setOnClickListener(new SwtShowDialogClickListener(this));
		//标题
		txtheader = (TextView) findViewById(R.id.toptxtid);
		txtheader.setText(head);
		//初始化webview视图控件
		init();
		mProgressDialog.show();
		mWebView.loadUrl(fullUrl);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every showDialog call here, including showDialog(PROGRESS), gets
		// this exit confirmation.
		Dialog mDialog = new Dialog(SwtActivity.this, R.style.dialog);
		View view = LayoutInflater.from(SwtActivity.this).inflate(R.layout.exitview2, null);
		ImageView ivclose_bottom_yes = (ImageView) view.findViewById(R.id.close_bottom_yes);
		ivclose_bottom_yes.setOnClickListener(new SwtFinishClickListener(this));
		ImageView ivclose_bottom_no = (ImageView) view.findViewById(R.id.close_bottom_no);
		ivclose_bottom_no.setOnClickListener(new SwtRemoveDialogClickListener(this));
		mDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		return mDialog;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void init() {
		mWebView = (WebView)findViewById(R.id.webid);
		rootView = (RelativeLayout)findViewById(R.id.hospreid);
		WebSettings webSettings = mWebView.getSettings();
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);// 可缩放
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int mDensity = metrics.densityDpi;
		// MEDIUM stays for any density the switch does not list, such as values above
		// DENSITY_HIGH.
		WebSettings.ZoomDensity mZoom = WebSettings.ZoomDensity.MEDIUM;
		switch (mDensity) {
		case DisplayMetrics.DENSITY_LOW:
			mZoom = WebSettings.ZoomDensity.CLOSE;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			mZoom = WebSettings.ZoomDensity.MEDIUM;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			mZoom = WebSettings.ZoomDensity.FAR;
			break;
		}
		mWebView.getSettings().setDefaultZoom(mZoom);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);
		// Exposes the object to page scripts as window.savezixun; the javascript: URLs in onPause
		// call savezixuninfo on it.
		mWebView.addJavascriptInterface(new InJavaScriptLocalObj(this, hospid),"savezixun");
		mWebView.setWebViewClient(new SwtPageFinishedClient(this));
		//进度对话框
		mProgressDialog = new ProgressDialog(this,R.style.dialog);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("与在线医生连线中，请稍候...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both back branches show the same dialog and return true, so back never steps through
		// WebView history here; other keys go to the superclass.
		if (mWebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(PROGRESS);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(PROGRESS);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Offers the number as the only item of a list dialog titled for calling; PhoneItemListener
	 * receives the same one-element array.
	 */
	public void phone(final String phone) {
		String[] str = new String[1];
		str[0] = phone;
		new AlertDialog.Builder(SwtActivity.this)
		        .setTitle("拨打电话")
				.setItems(str, new PhoneItemListener(this, str)).show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 获取聊天记录
		GlobalApp app = (GlobalApp) getApplication();
		// The chat container id is the user token when one is set and non-empty, otherwise
		// "scroller".
		String divID ="scroller";
		if(app.getUserToken() != null && !app.getUserToken().equals("")) {
			divID = app.getUserToken();
		}
		mWebView.loadUrl("javascript:window.savezixun.savezixuninfo(document.getElementById('"+divID+"').innerHTML);");
		// 保存问诊中的聊天内容
		mWebView.loadUrl("javascript:window.savezixun.savezixuninfo(document.getElementById('chatwordsFrame').contentDocument.body.innerHTML);");
	}
	
	/**
	 * 拨打电话
	 */
	final class PhoneCaller {
		public void callPhone(String phone) {
			phone(phone);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is taken out of rootView before it is cleared and destroyed.
		rootView.removeView(mWebView);
		mWebView.removeAllViews();
		mWebView.destroy();
	}
}
