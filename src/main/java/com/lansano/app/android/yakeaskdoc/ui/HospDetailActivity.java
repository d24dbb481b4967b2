/*
 * Shows one hospital's detail page in a WebView. onCreate fills missing GlobalApp defaults, copies
 * the hospital fields from the intent extras, shows a spinner, and starts two background threads:
 * one loads the detail and one submits a consult record of type "0". loadwebview reads an HTML
 * template from assets, replaces each bracketed placeholder with a field value, loads the page and
 * dismisses the spinner. Script in the page calls back through the "detailui" bridge to open the
 * consultation, expert, news, phone, website, map and rating screens. Expert and news positions
 * passed by the page index expertarr and newsarr.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.InstallationId;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HospDetailActivity extends BaseActivity {

	/**
	 * 请求索引常量
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;

	private static final int WHAT_DID_REFRESH = 1;

	private static final int WHAT_DID_PINGJIA = 2;

	private static final int WHAT_DID_EXPERT = 3;

	private static final int WHAT_DID_NEWS = 4;

	/**
	 * Both come from the intent extras and are forwarded to most screens opened from here, as well
	 * as to submitzixun.
	 */
	String id;
	String hospname;
	String lat;
	String lng;
	String wenhao = "?";
	/**
	 * Joins the resource parts and smallpic into the picture path written into [DTAG12].
	 */
	String xiegang = "/";
	String andhao = "&";

	TextView txtback;
	TextView txtheader;

	private ProgressDialog mProgressDialog;
	private Handler mHandler;

	WebView mWebView;
	/**
	 * The id pingjia() passes to showDialog. onCreateDialog ignores the id and always builds the
	 * rating dialog.
	 */
	public static final int PROGRESS = 0;
	public static final int WEBVIEW = 1;


	/**
	 * Read by loadwebview. pingjiainfo, expertinfo and newsinfo are inserted without encoding, as
	 * raw markup; the others are HTML-escaped. pjcount starts at "0", so pingjiamore shows the
	 * empty toast until it is set.
	 */
	String jiaotongzhinan, keshi, weburl, hospdescription,
			pingjiainfo, expertinfo, newsinfo, pjcount = "0", newscount = "0",
			adurl, shangwutongurl;
	String shifouyibao;
	private String addr, tel, hosplevel, yewuleixing, province, city,
			leixing, zhiding, isvip, pingjia, smallpic;

	WebView webdetail;

	/**
	 * Indexed by the pos values the page passes to expertdetail and newsdetail. A pos outside a
	 * list is caught and logged there.
	 */
	List<ExpertInfo> expertarr = new ArrayList<ExpertInfo>();
	List<NewsItem> newsarr = new ArrayList<NewsItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hospdetail);

		GlobalApp appState = ((GlobalApp) getApplicationContext());

		/*************************** 判断位置信息 begin **************************************************************************************/
		try {

			// A null city triggers the first-time setup: the screen size is recorded here, and
			// loadwebview later reads getScreenWidth. The location strings then default to "".
			if (appState.getCity() == null) {
				DisplayMetrics metric = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metric);
				int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
				int screenHeight = metric.heightPixels; // 屏幕高度（像素）

				appState.setScreenWidth(Integer.valueOf(screenWidth));
				appState.setScreenHeight(Integer.valueOf(screenHeight));

				appState.setCity("");// 定位的城市
			}

			if (appState.getProvince() == null) {
				appState.setProvince("");
			}

			if (appState.getStreet() == null) {
				appState.setStreet("");// 街道
			}

			// A null district triggers a one-time reset. The installation id is stored with every
			// "-" and " " removed (e.g. "ab-c d" becomes "abcd"), the region is set to 0 and the
			// selected favorite and history ids to "0". Any exception in this block is caught and
			// ignored, and onCreate continues.
			if (appState.getDistrict() == null) {
				appState.setDistrict("");

				String installationId = InstallationId.getInstallationId(this);

				installationId = installationId.replaceAll("-", "").replaceAll(" ", "");

				appState.setInstallationId(installationId);
				appState.setRegionChosen(0);
				appState.setTimestamp("0");// 时间
				appState.setSelectedFavoriteId("0");// 选中的收藏
				appState.setSelectedHistoryId("0");// 选中的浏览记录
			}

		} catch (Exception e) {

		}
		/*************************** 判断位置信息 end **************************************************************************************/

		Bundle extras = getIntent().getExtras();
		id = extras.getString("id");
		hospname = extras.getString("hospname");
		hosplevel = extras.getString("hosplevel");
		leixing = extras.getString("leixing");
		yewuleixing = extras.getString("yewuleixing");

		province = extras.getString("province");
		city = extras.getString("city");

		shangwutongurl = extras.getString("shangwutongurl");
		smallpic = extras.getString("smallpic");
		zhiding = extras.getString("zhiding");
		isvip = extras.getString("isvip");
		pingjia = extras.getString("pingjia");
		addr = extras.getString("addr");
		tel = extras.getString("tel");

		expertinfo = "";
		newsinfo = "";

		txtback = (TextView) findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new CloseHospDetailClickListener(this));
		txtheader = (TextView) findViewById(R.id.toptxtid);
		txtheader.setText(hospname);

		// The spinner stays up until loadwebview or onPause dismisses it.
		mProgressDialog = new ProgressDialog(this, R.style.dialog);// 加载旋转框
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("正在加载，请稍候...");
		mProgressDialog.show();

		webdetail = (WebView) findViewById(R.id.webid);
		WebSettings webSettings = webdetail.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webdetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webdetail.requestFocus();
		// Registers this activity under "detailui". Page script can then call only the methods
		// annotated @JavascriptInterface, and those calls arrive on a WebView background thread,
		// which is why startTel and pingjia post their UI work through runOnUiThread.
		webdetail.addJavascriptInterface(this, "detailui");

		// Both calls return at once because each starts its own thread. The consult type is "0"
		// here, while startZixun sends "1".
		loadDataDetail();
		submitzixun(id, hospname, "0");

		ImageView votedBt = (ImageView) this.findViewById(R.id.detail_botom_fav);
		votedBt.setOnClickListener(new HospFavoriteClickListener(this));
	}

	/**
	 * Built during field initialization, so it exists before onCreate starts any load thread.
	 */
	Handler mUIHandler = new HospDetailHandler(this);

	final void toastr(String msg) {
		Toast mtoast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mtoast.show();
	}

	/**
	 * Blocks the calling thread, so it belongs on a worker thread. The connect and read steps each
	 * time out after 20 seconds, and the body is copied 512 bytes at a time into memory. The
	 * stream is closed in finally even on failure, and exceptions are rethrown to the caller.
	 */
	public String getHttpContent(String pathUrl) throws IOException,
			InterruptedException {
		URL loadurl = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream bo = new ByteArrayOutputStream();

		try {
			loadurl = new URL(pathUrl);
			conn = (HttpURLConnection) loadurl.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			is = conn.getInputStream();
			byte[] data = new byte[512];
			int count = 0;
			int readnum = 0;
			while ((count = is.read(data)) != -1) {
				bo.write(data, 0, count);
				readnum += count;
			}
		} catch (MalformedURLException e) {
			e.getMessage();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null)
				is.close();
		}
		// Always decoded as UTF-8, whatever charset the server declares.
		String html = new String(bo.toByteArray(), "UTF-8");
		return html;
	}

	final void submitzixun(String yyid, String yyname, String zxtype) {
		new Thread(new ConsultSubmitTask(this, yyid, zxtype, yyname)).start();
	}

	final void loadDataPingjia() {
		new Thread(new LoadCommentsTask(this)).start();
	}

	final void loadDataExperts() {
		new Thread(new LoadExpertsTask(this)).start();
	}

	final void loadDataNews() {
		new Thread(new LoadNewsTask(this)).start();
	}

	private void loadDataDetail() {
		new Thread(new LoadHospDetailTask(this)).start();
	};

	/**
	 * Touches the WebView and the progress dialog, so it must run on the UI thread. It expects
	 * hospdescription to be non-null, because its length() is read below.
	 */
	public void loadwebview() {
		AssetManager am = getApplicationContext().getResources().getAssets();
		String template = "";
		try {
			GlobalApp appState = ((GlobalApp) getApplicationContext());
			InputStream is;

			if (appState.getScreenWidth().intValue() > 700) {
				is = am.open("detail_template_320.html");
			} else if (appState.getScreenWidth().intValue() > 470
					&& appState.getScreenWidth().intValue() < 720) {
				is = am.open("detail_template_320.html");
			} else {
				is = am.open("detail_template_320.html");
			}

			// Reads the template in one call sized by available() and decodes it with the platform
			// default charset. On an IOException the template stays empty, so the replacements
			// below find no placeholders.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			template = new String(buffer);
			is.close();
		} catch (IOException e) {
			Log.e("load html", "Couldn't open news_template.html", e);

		}

		// htmlEncode escapes characters such as < and &, so field text shows literally instead of
		// being parsed as markup.
		template = template.replace("[DTAG1]", TextUtils.htmlEncode(hospname));

		template = template.replace("[DTAG2]", TextUtils.htmlEncode(hosplevel));
		template = template.replace("[DTAG3]", TextUtils.htmlEncode(shifouyibao));

		// If the city text appears in this list of municipalities and special regions, it is shown
		// alone. For example, "上海市" shows only the city, while any other city is shown as province
		// + " " + city.
		if ("北京市,上海市,天津市,重庆市,香港特别行政区,澳门特别行政区".indexOf(city) > -1) {
			template = template.replace("[DTAG4]", TextUtils.htmlEncode(city));
		} else {
			template = template.replace("[DTAG4]", TextUtils.htmlEncode(province + " " + city));
		}

		template = template.replace("[DTAG6]", TextUtils.htmlEncode(addr));

		template = template.replace("[DTAG7]", TextUtils.htmlEncode(jiaotongzhinan));
		template = template.replace("[DTAG5]", TextUtils.htmlEncode(weburl));

		template = template.replace("[DTAG8]", TextUtils.htmlEncode(tel));
		template = template.replace("[DTAG9]", TextUtils.htmlEncode(keshi));

		String strdescription = this.hospdescription;
		// Example: an 80-character description puts its first 59 characters in [DTAG15], while
		// [DTAG10] always gets the full text. A 60-character one is kept whole.
		if (strdescription.length() > 60) {
			strdescription = strdescription.substring(0, 59);
		}
		template = template.replace("[DTAG15]", TextUtils.htmlEncode(strdescription));
		template = template.replace("[DTAG10]", TextUtils.htmlEncode(this.hospdescription));

		template = template.replace("[DTAG11]", pingjiainfo);
		template = template.replace("[DTAG18]", expertinfo);
		template = template.replace("[DTAG19]", newsinfo);

		template = template.replace("[DTAG12]", TextUtils.htmlEncode(getString(R.string.appu)
				+ xiegang + getString(R.string.appename) + xiegang
				+ getString(R.string.ss22) + xiegang + smallpic));

		template = template.replace("[PJCOUNT]", pjcount);

		// A missing or empty shangwutongurl labels the button "专家门诊"; otherwise it reads "在线咨询".
		// startZixun uses the same test to pick the screen.
		if (shangwutongurl == null || shangwutongurl.equals("")) {
			template = template.replace("[ZIXUNTAG]", "专家门诊");
		} else {
			template = template.replace("[ZIXUNTAG]", "在线咨询");
		}

		// A null or non-numeric pingjia leaves 0.0, so all five [PJn] slots get "2".
		Double ddpingjia = 0.0;
		try {
			ddpingjia = Double.parseDouble(pingjia);
		} catch (Exception ex2) {

		}

		// For slot n, the value is "1" when the score is at least 2n, "3" when it is above 2(n-1),
		// and "2" otherwise. Example: a score of 5 gives PJ1 "1", PJ2 "1", PJ3 "3", PJ4 "2" and
		// PJ5 "2".
		if (ddpingjia >= 2) {
			template = template.replace("[PJ1]", "1");
		} else if (ddpingjia > 0) {
			template = template.replace("[PJ1]", "3");
		} else {
			template = template.replace("[PJ1]", "2");
		}

		if (ddpingjia >= 4) {
			template = template.replace("[PJ2]", "1");
		} else if (ddpingjia > 2) {
			template = template.replace("[PJ2]", "3");
		} else {
			template = template.replace("[PJ2]", "2");
		}

		if (ddpingjia >= 6) {
			template = template.replace("[PJ3]", "1");
		} else if (ddpingjia > 4) {
			template = template.replace("[PJ3]", "3");
		} else {
			template = template.replace("[PJ3]", "2");
		}

		if (ddpingjia >= 8) {
			template = template.replace("[PJ4]", "1");
		} else if (ddpingjia > 6) {
			template = template.replace("[PJ4]", "3");
		} else {
			template = template.replace("[PJ4]", "2");
		}

		if (ddpingjia >= 10) {
			template = template.replace("[PJ5]", "1");
		} else if (ddpingjia > 8) {
			template = template.replace("[PJ5]", "3");
		} else {
			template = template.replace("[PJ5]", "2");
		}

		// The asset base URL makes relative references in the template resolve against the app's
		// assets folder.
		webdetail.loadDataWithBaseURL("file:///android_asset/", template,
				"text/html", "utf-8", null);

		mProgressDialog.dismiss();
	}

	/**
	 * With no online URL, this opens the department list for this hospital. Otherwise it opens
	 * SwtActivity with the URL and records a consult of type "1"; only that branch submits a
	 * record.
	 */
	@JavascriptInterface
	public void startZixun() {

		if (shangwutongurl == null || shangwutongurl.equals("")) {
			Bundle bundleks = new Bundle();
			bundleks.putString("hospid", id);
			bundleks.putString("hospname", hospname);

			Intent mIntent = new Intent(this, HospkeshilistActivity.class);
			mIntent.putExtras(bundleks);
			startActivity(mIntent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("title", hospname);
			bundle.putString("url", shangwutongurl);
			bundle.putString("hospid", id);
			Intent intent = new Intent(this, SwtActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			submitzixun(id, hospname, "1");
		}
	}

	/**
	 * Stores the chosen expert's id in GlobalApp before forwarding the expert fields. Any
	 * exception, such as a pos outside expertarr, is logged under the same tag newsdetail uses.
	 */
	@JavascriptInterface
	public void expertdetail(int pos) {
		try {
			ExpertInfo expertinfo = expertarr.get(pos);

			String app_id = expertinfo.getId();

			GlobalApp appState = ((GlobalApp) getApplicationContext());
			appState.setSelectedExpertId(app_id);

			Bundle bundle = new Bundle();

			bundle.putString("id", expertinfo.getId());
			bundle.putString("expertname", expertinfo.getName());
			bundle.putString("hospname", expertinfo.getTitle());
			bundle.putString("zhicheng", expertinfo.getGrade());
			bundle.putString("zhichengtag", expertinfo.getScore());

			bundle.putString("keshi", expertinfo.getIntro());
			bundle.putString("zhiliaojibing", expertinfo.getShangwu());

			Intent mIntent = new Intent(this, HospExpertdetailActivity.class);
			mIntent.putExtras(bundle);
			startActivity(mIntent);

		} catch (Exception exm) {
			Log.v("news to detail：", String.valueOf(exm.getMessage()));
		}
	}

	@JavascriptInterface
	public void newsdetail(int pos) {
		try {
			// Records the selected news id in GlobalApp. "FromNM" is always "NO" from this screen.
			NewsItem newsitem = newsarr.get(pos);

			String app_id = newsitem.getId();

			GlobalApp appState = ((GlobalApp) getApplicationContext());
			appState.setSelectedNewsId(app_id);

			Bundle bundle = new Bundle();

			bundle.putString("id", newsitem.getId());
			bundle.putString("typeid", newsitem.getTypeid());
			bundle.putString("typename", newsitem.getTypename());
			bundle.putString("FromNM", "NO");

			Intent mIntent = new Intent(this, NewsDetailActivity.class);
			mIntent.putExtras(bundle);
			startActivity(mIntent);

		} catch (Exception exm) {
			Log.v("news to detail：", String.valueOf(exm.getMessage()));
		}
	}

	@JavascriptInterface
	public void startTel() {
		// The single dialog item is the number with dashes removed (for example "12-34" becomes
		// "1234"), while the title shows tel unchanged.
		final String[] dialogItems = { tel.replaceAll("-", "") };
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(HospDetailActivity.this).setTitle("拨打电话：" + tel)
						.setPositiveButton("确定", new CallHospitalClickListener(HospDetailActivity.this, dialogItems))
						.setNegativeButton("取消", new NoOpDialogClickListener(HospDetailActivity.this)).create().show();
			}
		});
	}

	@JavascriptInterface
	public void gotoweb() {
		Bundle bundle;
		bundle = new Bundle();
		bundle.putString("url", this.weburl);
		Intent mIntent = new Intent(this, NaviActivity.class);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Dismissed here as well, so the spinner does not outlive the window when the user leaves
		// before the page is built.
		mProgressDialog.dismiss();
	}

	@JavascriptInterface
	public void pingjia() {
		runOnUiThread(new Runnable() {
			public void run() {
				// showDialog creates the dialog through onCreateDialog on the first call and
				// reuses that same instance on later calls.
				showDialog(PROGRESS);
			}
		});
	}

	@JavascriptInterface
	public void pingjiamore() {
		int ipj = 0;

		try {
			// A null, non-numeric or "0" count shows the toast; a count such as "12" opens the
			// review list.
			ipj = Integer.parseInt(pjcount);
		} catch (Exception ex1) {

		}

		if (ipj > 0) {
			Bundle bundle;
			bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("hospname", hospname);
			Intent mIntent = new Intent(this, PingjialistActivity.class);
			mIntent.putExtras(bundle);
			startActivity(mIntent);

		} else {
			Toast.makeText(this, "该医院暂无更多评价", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	@JavascriptInterface
	public void mapview() {
		// lat and lng are passed exactly as the fields hold them.
		Bundle bundle = new Bundle();
		bundle.putString("topname", hospname);
		bundle.putString("topaddr", addr);
		bundle.putString("toplat", lat);
		bundle.putString("toplng", lng);

		Intent mIntent = new Intent(this, NearbyMapDetailActivity.class);
		mIntent.putExtras(bundle);
		startActivity(mIntent);

	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {
		// Wires three rating bars, each to its own listener that updates the matching score text.
		// The submit listener receives the view, all three bars and the hospital id, and the close
		// image gets its own listener.
		Dialog dialog = new Dialog(this, R.style.dialog);

		LayoutInflater factory = LayoutInflater.from(this);
		View pvView = factory.inflate(R.layout.pingjiaview, null);

		RatingBar mbar1 = (RatingBar) pvView.findViewById(R.id.rbar1);
		RatingBar mbar2 = (RatingBar) pvView.findViewById(R.id.rbar2);
		RatingBar mbar3 = (RatingBar) pvView.findViewById(R.id.rbar3);

		TextView tv1 = (TextView) pvView.findViewById(R.id.txtfenshu1);
		TextView tv2 = (TextView) pvView.findViewById(R.id.txtfenshu2);
		TextView tv3 = (TextView) pvView.findViewById(R.id.txtfenshu3);

		mbar1.setOnRatingBarChangeListener(new RatingScoreListener(this,
				tv1));

		mbar2.setOnRatingBarChangeListener(new ScoreTextListener(this,
				tv2));

		mbar3.setOnRatingBarChangeListener(new ScoreLabelListener(this,
				tv3));
		
		ImageView imgsubmit = (ImageView) pvView.findViewById(R.id.imgsubmit);
		imgsubmit.setOnClickListener(new RatingSubmitListener(
				this, pvView, mbar1, mbar2, mbar3, id));
		
		ImageView backimg = (ImageView) pvView.findViewById(R.id.imgclose);
		backimg.setOnClickListener(new HospDetailCloseListener(this));


		dialog.addContentView(pvView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return dialog;
	}

	/**
	 * Left empty: this activity does all of its setup in onCreate.
	 */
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
