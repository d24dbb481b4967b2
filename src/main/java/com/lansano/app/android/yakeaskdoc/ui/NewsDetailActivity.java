/*
 * Shows one news article in a WebView. onCreate reads the article id and a FromNM flag from the
 * intent extras, shows a spinner and starts a NewsDetailLoader thread. loadwebview fills the asset
 * HTML template from the title, pubdate, click and body fields and loads the result. Page scripts
 * can call startZixun through the "detailui" bridge, which starts a HospitalDetailLoader thread,
 * and submitzixun starts a consult-submit thread. The bottom buttons, the back label and the
 * comment dialog from onCreateDialog hand this activity to separate listener classes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NewsDetailActivity extends BaseActivity {
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_PINGJIA = 2;

	WebView mWebView;

	TextView txtback;
	TextView txtpingjiamore;
	TextView txtheader;

	WebView webdetail;

	ProgressDialog mProgressDialog;
	public static final int PROGRESS = 0;
	public static final int WEBVIEW = 1;

	/**
	 * Built during construction with a reference to this activity, so it exists before onCreate
	 * starts any loader thread.
	 */
	Handler  mUIHandler = new NewsDetailHandler(this);

	String wenhao="?";
	/**
	 * Joins the server URL parts when loadwebview rewrites the upload paths in the body.
	 */
	String xiegang="/";
	String andhao = "&";

	String id;

	String typeid;
	String typename;
	String pubdate;
	String title;
	String shorttitle;
	String click;
	String writer;
	String fromnm;
	String keywords;
	String money;
	String status;
	String description;
	String pinglun;
	String body;
	String city;
	String smallpic;
	String province;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.newsdetail);
		Bundle bundle = this.getIntent().getExtras();

		id = bundle.getString("id");
		// Compared with "YES" in onBackPressed to decide whether HomeActivity is started before
		// finishing.
		fromnm =bundle.getString("FromNM");

		txtback = findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new NewsDetailBackListener(this));

		txtpingjiamore = findViewById(R.id.txtpingjia);
		txtpingjiamore.setOnClickListener(new OpenCommentListener(this));

		txtheader = findViewById(R.id.toptxtid);


		// The spinner is shown before the loader starts and is dismissed in loadwebview or in
		// onPause, whichever comes first.
		mProgressDialog=new ProgressDialog(this,R.style.dialog);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在加载，请稍候...");
		mProgressDialog.show();

		webdetail = findViewById(R.id.webid);
		WebSettings ws = webdetail.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		webdetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webdetail.requestFocus();

		// Exposes this activity to page scripts under the name detailui; on API 17 and later only
		// @JavascriptInterface methods such as startZixun are reachable.
		webdetail.addJavascriptInterface(this, "detailui");

		// Runs after the WebView settings are applied, so the view is configured by the time
		// loadwebview writes into it.
		loadDataDetail();

		// 底部按钮设置
		ImageView btnFav = findViewById(R.id.detail_botom_fav);
		btnFav.setOnClickListener(new FavoriteClickListener(this));

		ImageView btnShare = findViewById(R.id.detail_botom_share);
		btnShare.setOnClickListener(new ShareClickListener(this));

		ImageView btnDianping = findViewById(R.id.detail_botom_pingjia);
		btnDianping.setOnClickListener(new ShowDialogListener(this));
	}

	@Override
	protected void findViewById() {
	}
	@Override
	protected void init() {
	}
	@Override
	protected void setListener() {
	}

	@Override
	public void onBackPressed() {
		// For "YES" HomeActivity is started before finishing; for any other value the activity
		// just finishes.
		if (fromnm.equals("YES"))
		{
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

	final void toastr(String words) {
		Toast.makeText(NewsDetailActivity.this, words, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Blocking HTTP GET with 20-second connect and read timeouts that reads the response into
	 * memory in 512-byte chunks; call it off the UI thread. Errors are logged and rethrown, and
	 * the stream is closed in finally.
	 */
	public String getHttpContent(String url) throws IOException,
	InterruptedException {
		InputStream inStream = null;
		ByteArrayOutputStream bops = new ByteArrayOutputStream();
		try {
			URL httpurl = new URL(url);

			HttpURLConnection conn = (HttpURLConnection) httpurl
					.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			inStream = conn.getInputStream();

			int len = 0;
			byte[] buff = new byte[512];
			while ((len = inStream.read(buff)) != -1) {
				bops.write(buff, 0, len);
			}
		} catch (MalformedURLException e) {
			e.getMessage();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		// Decoding only after all bytes are gathered keeps a UTF-8 character split across two
		// 512-byte reads intact.
		return new String(bops.toByteArray(), "UTF-8");
	}


	final void loadDataDetail(){
		new Thread(new NewsDetailLoader(this)).start();// 启动线程抓取数据
	}

	/**
	 * Needs pubdate, title, click and body to be set, with pubdate at least ten characters long,
	 * and touches webdetail, so it must run on the UI thread.
	 */
	public void loadwebview()
	{
		String template1 ="";

		Resources resources = getApplicationContext().getResources();
		AssetManager assetManager = resources.getAssets();

		// Read from the /assets directory
		try {
			InputStream inputStream = assetManager.open("news_template.html");
			// available() is used as the full asset size and read in a single call; if opening
			// fails, template1 stays empty and the page loads blank while the spinner is still
			// dismissed.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			template1 = new String(buffer);
			inputStream.close();

		} catch (IOException e) {
			Log.e("load html", "Couldn't open news_template.html", e);
		}

		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value shows as "yyyy-MM-dd".
		String d = pubdate.substring(0,10);
		String html = template1.replace("[DTAG1]", title);
		html= html.replace("[DTAG2]",d);
		html= html.replace("[DTAG3]",click);

		// Order matters: "&&&&" must become a double quote before "&&" becomes a single quote,
		// otherwise "&&&&" would turn into two single quotes.
		body = body.replace("&&&&","\"");
		body = body.replace("&&","'");

		// Every "upload/" is prefixed, so "upload/a.jpg" becomes appu + "/" + appename +
		// "/upload/a.jpg".
		body = body.replace("upload/",getString(R.string.appu) + xiegang + getString(R.string.appename) + xiegang + "upload/");

		html = html.replace("[DTAG4]", body);

		// The asset base URL lets relative references in the template resolve to files under
		// assets.
		webdetail.loadDataWithBaseURL("file:///android_asset/",html, "text/html", "utf-8",null);

		mProgressDialog.dismiss();
	}

	/**
	 * Called by page script, which the WebView does on its own background thread, not the UI
	 * thread.
	 */
	@JavascriptInterface
	public void startZixun(String hospId) {
		loadHospDetail(hospId);
	}

	private void loadHospDetail(String hospId){
		new Thread(new HospitalDetailLoader(this,hospId)).start();// 启动线程抓取数据
	}

	final void submitzixun(String hospId, String hospName, String category)
	{
		new Thread(new NewsConsultSubmitTask(this,hospId, category, hospName)).start();
	}

	/**
	 * With showDialog the framework caches the dialog per id, so typeid and this.id are captured
	 * in CommentSubmitListener at first creation. The id argument is not used.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this,R.style.dialog);
		LayoutInflater inflater=LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.shuobapopview, null);

		EditText neirong= view.findViewById(R.id.edtneirong);

		neirong.setFocusable(true);
		neirong.requestFocus();

		view.findViewById(R.id.imgok).setOnClickListener(new CommentSubmitListener(this, neirong, typeid, this.id));
		view.findViewById(R.id.imgclose).setOnClickListener(new NewsDetailDialogCloseListener(this));

		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

		neirong.requestFocus();
		Boolean result = neirong.isFocusable();
		showKeyboard(result);

		Window mWindow = dialog.getWindow();
		//set layout
		mWindow.setGravity(Gravity.BOTTOM);
		//set postion
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// With bottom gravity, y = 0 puts the dialog flush against the bottom edge.
		lp.y = 0;// 表示处于底部

		// Widens the dialog to the screen width held by GlobalApp.
		lp.width = ((GlobalApp) getApplicationContext()).getScreenWidth(); // 设置宽度
		mWindow.setAttributes(lp);

		return dialog;
	}

	/**
	 * After 100 ms on the calling thread's looper, shows or hides the soft keyboard for an
	 * EditText taken from a freshly inflated copy of the popup layout.
	 */
	private void showKeyboard(Boolean result) {
		LayoutInflater inflater=LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.shuobapopview, null);
		final EditText neirong= view.findViewById(R.id.edtneirong);

		final Boolean rr = result;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) neirong.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (rr)
					inputManager.showSoftInput(neirong, 0);
				else
					inputManager.hideSoftInputFromWindow(neirong.getWindowToken(), 0);
			}
		}, 100);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Dismisses the spinner when the activity leaves the foreground; a later dismiss from
		// loadwebview does nothing.
		mProgressDialog.dismiss();
	}
}
