/*
 * Shows the detail page for one illness, taking its id and name from the launching Intent. It
 * shows a spinner and starts JibingDetailLoadTask on a new thread so that loading runs off the UI
 * thread. loadwebview then fills the [DTAGn] placeholders of the asset template jibing_show.html
 * from the text fields, puts the page into the WebView and dismisses the spinner. Every field that
 * loadwebview passes to replace or calls replace on must already be non-null when it runs. The
 * bottom-bar buttons open another screen and close both this activity and JibingActivity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.ActivityCollector;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;
import com.lansano.app.android.yakeaskdoc.ui.adapter.YaopinItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JibingDetailActivity extends BaseActivity {

	/**
	 * Record id, taken from the "id" extra in onCreate.
	 */
	String id;
	ProgressDialog mProgressDialog;
	TextView txtback;
	WebView webdetail;
	WebView mWebView;
	TextView txtheader;
	TextView txtpingjiamore;
	/**
	 * Page sections that loadwebview substitutes into the template. A null value among those it
	 * passes to String.replace or calls replace on throws NullPointerException.
	 */
	String pinyin,zhengzhuang,zhengzhuangmiaoshu,yufang,xiangguanjibing,gaishu,
			zhiliao,zhenduanjianbie,bingfazheng,bingyin,buwei;
	String jibingname,keshi,keshi2,jiancha;
	String param1,param2;
	String wenhao="?";
	String xiegang="/";
	String andhao="&";
	String keywords;
	LinearLayout linjieshao;
	
	@ViewInject(R.id.main_botom_home) private ImageView ivHome;
	@ViewInject(R.id.main_botom_member) private ImageView ivMember;
	
	public static final int PROGRESS = 0;
	public static final int WEBVIEW = 1;
	
	private static final int WHAT_DID_LOAD_DATA = 0;

	List<YaopinItem> dataArrayYaopin = new ArrayList<YaopinItem>();	
	List<HospitalItem> dataArrayHosp = new ArrayList<HospitalItem>();	
	
	/**
	 * Handler constructed with a reference to this activity.
	 */
	Handler mUIHandler = new JibingDetailHandler(JibingDetailActivity.this);
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jibingdetail);
		
		ViewUtils.inject(this);
		
		// Highlights the home tab. The member icon uses its message variant only when the flag
		// equals "1"; writing "1".equals(...) sends a null flag to the else branch instead of
		// throwing.
		ivHome.setSelected(true);
		if("1".equals(mApplication.getNewMessageFlag()))
		{
			ivMember.setImageResource(R.drawable.main_bottom_member_msg_sel);
		}
		else
		{
			ivMember.setImageResource(R.drawable.main_bottom_member_sel);
		}
		
		// The caller must pass the "id" and "jibing" extras. If the Intent carries no extras at
		// all, getExtras returns null and the next line throws.
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("id");
		jibingname=bundle.getString("jibing");
		
		
		txtback=findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new JibingDetailFinishListener(JibingDetailActivity.this));
		
		txtheader=findViewById(R.id.toptxtid);
		txtheader.setText(jibingname);
		

		// The spinner stays up until loadwebview dismisses it at its end.
		mProgressDialog = new ProgressDialog(this,R.style.dialog);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在加载，请稍候...");
        mProgressDialog.show();

		webdetail = findViewById(R.id.webid);		
		WebSettings webSettings = webdetail.getSettings();
		// JavaScript is enabled for the template page that loadwebview loads into this view.
		webSettings.setJavaScriptEnabled(true);
        //支持内置缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		//滚动条覆盖在内容区域内
		webdetail.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webdetail.requestFocus();		
		// Loading starts last, after the views it fills and the spinner exist.
		loadDataDetail();
        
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
	
	/**
	 * Opens the connection with 20-second connect and read timeouts and copies the body into
	 * memory in 512-byte chunks; a 1200-byte body arrives as 512 + 512 + 176. Both exception types
	 * are rethrown to the caller, and the stream is closed in finally.
	 */
	public String getHttpContent(String surl) throws IOException,
			InterruptedException {
		URL url;
		InputStream is = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = -1;
		int filesize = 0;

		try {
			url = new URL(surl);

			HttpURLConnection httpCon = (HttpURLConnection) url
					.openConnection();
			httpCon.setConnectTimeout(20000);
			httpCon.setReadTimeout(20000);
			is = httpCon.getInputStream();

			byte[] data = new byte[512];

			while ((size = is.read(data)) != -1) {
				out.write(data, 0, size);
				filesize += size;
			}
			
		} catch (MalformedURLException e) {
			e.getMessage();
			throw e;

		} catch (IOException e) {
			e.printStackTrace();
			throw e;

		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		// Decoding happens only after every byte is collected, so a multi-byte UTF-8 character
		// split across two chunks still decodes correctly.
		return new String(out.toByteArray(), "UTF-8");

	}
	
	private void loadDataDetail(){
    	new Thread(new JibingDetailLoadTask(this)).start();
    }
	
	public void loadwebview()
	{
		//加载asset文件夹下的html模板
		AssetManager assetManager = getApplicationContext().getResources().getAssets();
    	String html = "";
    	 try {
             InputStream template = assetManager.open("jibing_show.html");			 			 
             // available() sizes the buffer for the whole template, and new String(b) decodes it
             // with the platform default charset.
             byte[] b = new byte[template.available()];
             template.read(b);
             html = new String(b);		
             
             template.close();
         } catch (IOException e) {
             // If the asset cannot be read, html stays empty, every replacement finds nothing and
             // the WebView shows a blank page.
             Log.e("load html", "Couldn't open news_template.html", e);
         }   
         
         html = html.replace("[DTAG1]", jibingname);
         // String concatenation turns a null keshi or keshi2 into the text "null" instead of
         // throwing.
         html = html.replace("[DTAG2]", keshi+" "+keshi2);
         html = html.replace("[DTAG4]", zhengzhuang);
         html = html.replace("[DTAG5]", jiancha);
         
         // The order matters: "&&&&" must become a double quote before "&&" becomes a single
         // quote. For "a&&&&b" this order gives a"b, while the reverse order would give a''b.
         gaishu=gaishu.replace("&&&&", "\"");
         gaishu=gaishu.replace("&&", "'");
         bingyin=bingyin.replace("&&&&", "\"");
         bingyin=bingyin.replace("&&", "'");
         zhengzhuangmiaoshu=zhengzhuangmiaoshu.replace("&&&&", "\"");
         zhengzhuangmiaoshu=zhengzhuangmiaoshu.replace("&&", "'");
         zhiliao=zhiliao.replace("&&&&", "\"");
         zhiliao=zhiliao.replace("&&", "'");
         yufang=yufang.replace("&&&&", "\"");
         yufang=yufang.replace("&&", "'");
         zhenduanjianbie=zhenduanjianbie.replace("&&&&", "\"");
         zhenduanjianbie=zhenduanjianbie.replace("&&", "'");
         bingfazheng=bingfazheng.replace("&&&&", "\"");
         bingfazheng=bingfazheng.replace("&&", "'");
         
         html = html.replace("[DTAG6]", gaishu);
         html = html.replace("[DTAG7]", bingyin);
         html = html.replace("[DTAG8]", zhengzhuangmiaoshu);
         html = html.replace("[DTAG9]", zhiliao);
         html = html.replace("[DTAG10]", yufang);
         html = html.replace("[DTAG11]", zhenduanjianbie);
         html = html.replace("[DTAG12]", bingfazheng); 
         
         // With the asset base URL, relative links in the template resolve to files in the assets
         // folder.
         webdetail.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
         
         mProgressDialog.dismiss();
	}
	
	//医院
	@OnClick(R.id.main_botom_home)
	public void hospitalClick(View view) {
		Intent it = new Intent( JibingDetailActivity.this, HosplistActivity.class );
		startActivity(it);
		ActivityCollector.getInstance().finishActivity(JibingActivity.class);
		finish();
	}
	
	//健康圈
	@OnClick(R.id.main_botom_community)
	public void communityClick(View view) {
		Intent it = new Intent( JibingDetailActivity.this, GroupDetailActivity.class );
		startActivity(it);
		ActivityCollector.getInstance().finishActivity(JibingActivity.class);
		finish();
	}
	
	//个人中心
	@OnClick(R.id.main_botom_member)
	public void centerClick(View view) {
		Intent it = new Intent( JibingDetailActivity.this, MemberActivity.class );
		startActivity(it);
		ActivityCollector.getInstance().finishActivity(JibingActivity.class);
		finish();
	}
}
