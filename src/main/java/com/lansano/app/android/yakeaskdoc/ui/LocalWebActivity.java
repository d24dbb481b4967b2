/*
 * Shows a bundled HTML asset named by the "url" extra, with the "title" extra as its header. The
 * page's JavaScript can call this activity under the name "detailui" through five methods. Three
 * open a string-resource URL in NaviActivity, one offers to dial a phone number and one composes
 * an email.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.io.InputStream;

public class LocalWebActivity extends BaseActivity {

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localweb);
		TextView txtback=(TextView) findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new LocalWebFinishListener(LocalWebActivity.this));
		
		WebView webView = (WebView) findViewById( R.id.webid );
		WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface can be called from the page, as
        // "detailui.name()".
        webView.addJavascriptInterface(this, "detailui");
        webView.requestFocus();
        
        // The caller must pass "url" as an asset path and "title"; getExtras returns null when the
        // Intent has no extras.
        Bundle bundle = this.getIntent().getExtras();
    	String url = bundle.getString("url");
    	String title = bundle.getString("title");
    	TextView txtTitle=(TextView) findViewById(R.id.toptxtid);
    	txtTitle.setText(title);
        
        //加载asset文件夹下的html文件
		AssetManager assetManager = getApplicationContext().getResources().getAssets();
    	String newsContent = "";
    	 try {
             InputStream newsTemplate = assetManager.open(url);			 			 
             // The whole asset is read into one buffer sized by available() and decoded with the
             // platform default charset.
             byte[] b = new byte[newsTemplate.available()];
             newsTemplate.read(b);
             newsContent = new String(b);		
             newsTemplate.close();
         } catch (IOException e) {
             // If the asset cannot be read, newsContent stays empty and the view shows a blank
             // page.
             Log.e("load html", "Couldn't open news_template.html", e);
         }            
          
         webView.setWebViewClient(new LocalWebViewClient(LocalWebActivity.this));
         // The asset base URL lets relative links and images in the page resolve to the assets
         // folder.
         webView.loadDataWithBaseURL("file:///android_asset/", newsContent, "text/html", "utf-8", null);
		
	}

	@JavascriptInterface
	public void gotoweb() {
		Bundle bundle = new Bundle();
		bundle.putString("url", getString(R.string.WEBURL));
		Intent intent = new Intent(LocalWebActivity.this,NaviActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@JavascriptInterface
	public void gotoappweb() {
		Bundle bundle = new Bundle();
		bundle.putString("url", getString(R.string.appu));
		Intent intent = new Intent(LocalWebActivity.this,NaviActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@JavascriptInterface
	public void startTel() {
		// Dashes are stripped before dialing, so "400-123-4567" becomes "4001234567". The number
		// is wrapped in a one-element array for the call listener.
		String strTel = getString(R.string.TELPHONENUM).replaceAll("-", "");
		final String strTelPress[] = { strTel };
		new AlertDialog.Builder(LocalWebActivity.this)
				.setTitle("拨打电话：" + strTel)
				.setPositiveButton("确定",
						new LocalWebCallDialogListener(LocalWebActivity.this, strTelPress))
				.setNegativeButton("取消", new LocalWebNoopDialogListener(LocalWebActivity.this))
				.create().show();
	}

	@JavascriptInterface
	public void gotoemail() {
		try {
			// With ACTION_SEND and type message/rfc822, the chooser offers email apps; any failure
			// is only logged.
			Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SEND);
			String strEmailSubject = "关于【" + getString(R.string.app_name) + "】APP";
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);
			String strEmailBody = "关于【"
					+ getString(R.string.app_name)
					+ "】APP，详情访问："
					+ getString(R.string.appu);
			emailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);
			String strEmailReciver = "app@mail.example";
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { strEmailReciver });
			emailIntent.setType("message/rfc822");
			startActivity(emailIntent);
		} catch (Exception e) {
			Log.v("e-mail error: ", e.getMessage());
		}
	}
	
	@JavascriptInterface
	public void gotoweibo() {
		Bundle bundle = new Bundle();
		// Passes the weibourl resource to NaviActivity, the same way gotoweb passes WEBURL.
		bundle.putString("url", getString(R.string.weibourl));
		Intent intent = new Intent(LocalWebActivity.this,NaviActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}

}
