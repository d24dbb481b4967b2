/*
 * Lists the ratings of one hospital. onCreate reads the hospital id and name from the extras,
 * shows the name in the header, binds a SimpleAdapter to the items list and starts a
 * RatingFetchTask thread that receives this activity. fetchContent is a blocking HTTP GET helper
 * meant for such background threads.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class PingjialistActivity extends BaseActivity {
	private static final int WHAT_DID_LOAD_DATA = 0;

	private ListView listView;
	SimpleAdapter adapter;

	/**
	 * Default value that onCreate replaces with the "id" extra.
	 */
	String hospitalId = "0";
	String wenhao="?";
	String xiegang="/";
	private String andhao = "&";

	/**
	 * The adapter reads this list directly, so added rows appear only after the adapter is
	 * notified.
	 */
	ArrayList<HashMap<String, Object>> items=new ArrayList<HashMap<String,Object>>();//用来装载内容
	
	Handler uiHandler = new RatingListHandler(this);// ui刷新的handler
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pingjiamore);

		Bundle bundle = this.getIntent().getExtras();
		hospitalId = bundle.getString("id");
		String hospitalName = bundle.getString("hospname");

		((TextView)findViewById(R.id.imgfanhuiid)).setOnClickListener(new PingjiaFinishListener(this));

		((TextView)findViewById(R.id.toptxtid)).setText(hospitalName);
		
		listView = (ListView) findViewById(R.id.listpingjia);
		
		//列表布局 在 pingjia_group
		adapter = new SimpleAdapter(this, items, R.layout.pingjia_group,				
				new String[]{"pjneirong","pjfuwu","pjjishu","pjjiage","pjtime"},
				new int[]{R.id.title,R.id.fuwu,R.id.jishu,R.id.jiage,R.id.pingjiadate});
		
		// The adapter maps keys to view ids by position, so "pjneirong" fills title and "pjtime"
		// fills pingjiadate; a missing key shows as empty text.
		listView.setAdapter(adapter);
		
		loadData();
	}	

	/**
	 * Same blocking GET as elsewhere: 20-second timeouts, 512-byte reads into memory, and the
	 * stream closed in finally.
	 */
	public String fetchContent(String url) throws IOException, InterruptedException {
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
		// Decoded once at the end so UTF-8 characters split across reads stay whole.
		return new String(bops.toByteArray(), "UTF-8");
	}

	private void loadData(){
		new Thread(new RatingFetchTask(this)).start();// 启动线程抓取数据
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
}
