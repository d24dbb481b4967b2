/*
 * Lists saved consultation records whose zixunleibie is '1', read from a local SQLite database
 * with the highest itemid first. The row whose objid equals the app-wide selected history id is
 * highlighted. A right-hand button toggles an edit mode in which rows show a delete icon.
 * historyItems is shared by loadHistory, the adapter and the click handler; each entry is a map
 * with the keys objid, oid, objectname and createTime. Tapping a row stores its objid as the
 * selection and starts LiulanDetailTask with its oid on a new thread, and onDestroy clears the
 * selection.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiulanActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private static final int MODE_NORMAL = 0;

	@ViewInject(R.id.iv_common_back) private ImageView ivBack;
	@ViewInject(R.id.tv_common_title) private TextView txtTitle;
	@ViewInject(R.id.tv_common_right) private TextView txtRight;
	
	private ListView listView;
	private HistoryAdapter adapter;
	/**
	 * "0" means normal mode and "1" means edit mode; the value is kept as a string and compared as
	 * text.
	 */
	private String editMode = Integer.toString(MODE_NORMAL);

	String questionMark="?";
	String slash="/";
	
	private ArrayList<HashMap<String, Object>> historyItems = new ArrayList<HashMap<String, Object>>();

	// 通知UI线程显示数据
	Handler uiHandler = new LiulanOpenDetailHandler(LiulanActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liulanlist);
		ViewUtils.inject(this);

		txtTitle.setText(getString(R.string.ISTR6));
		txtRight.setText("编辑");
		
		listView = (ListView) findViewById(R.id.listfav);
		adapter = new HistoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		loadHistory();
	}
	
	@OnClick(R.id.iv_common_back) 
	public void backClick(View view){
		finish();
	}
	
	@OnClick(R.id.tv_common_right) 
	public void delClick(View view){
		// Flips between the two modes and updates the button label; notifyDataSetChanged makes
		// getView run again to show or hide the delete icons.
		if(editMode.equals("0")){
			txtRight.setText("取消");
			editMode = "1";
			adapter.notifyDataSetChanged();
		}else{
			txtRight.setText("编辑");
			editMode = "0";
			adapter.notifyDataSetChanged();
		}
	}
	

	// 加载本机保存的咨询记录
	final void loadHistory() {
		// Assigns a new list; the adapter always reads the outer field, so it sees this list. The
		// clear() on the next line acts on a list that is already empty.
		historyItems = new ArrayList<HashMap<String, Object>>();

		historyItems.clear();
		AskdocDbHelper dbHelper = new AskdocDbHelper(this, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");

		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		
		// Columns 0 to 3 map in order to the keys objid, oid, objectname and createTime.
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT itemid,oid,zixunyiyuan,zixuntime FROM zixuninfo where zixunleibie='1' ORDER BY itemid DESC ",
						null);
		HashMap<String, Object> item;
		while (cursor.moveToNext()) {
			item = new HashMap<String, Object>();
			item.put("objid", cursor.getString(0));
			item.put("oid", cursor.getString(1));
			item.put("objectname", cursor.getString(2));
			item.put("createTime", cursor.getString(3));
			historyItems.add(item);

		}
		// The cursor and database are closed before the list is redrawn, because the rows are
		// already copied into maps.
		cursor.close();
		sqliteDatabase.close();

		adapter.notifyDataSetChanged();
	}


	/**
	 * Fetches a URL with 20-second timeouts, 512-byte reads and UTF-8 decoding of the whole body,
	 * rethrowing failures; it is the same routine as JibingDetailActivity.getHttpContent minus the
	 * byte count.
	 */
	public String getHttpContent(String surl) throws IOException,
			InterruptedException {
		URL url;
		InputStream is = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int size = -1;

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
		String content = new String(out.toByteArray(), "UTF-8");

		return content;

	}

	// 自定义Adapter
	public class HistoryAdapter extends BaseAdapter {
		final LiulanActivity activity = LiulanActivity.this;

		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return historyItems.size();
		}

		/**
		 * getItem and getItemId return fixed values; getView and onItemClick read historyItems by
		 * position instead.
		 */
		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// The selected id must be non-null, because equals is called on it below.
			String selectedId = ((GlobalApp) getApplicationContext()).getSelectedHistoryId();

			// Rows are recycled, so every branch below sets the colours, icon, delete visibility
			// and listener again, and nothing carries over from the row the view showed before.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.liulan_group, null);

			}

			HashMap<String, Object> item = historyItems.get(position);

			String objectId = item.get("objid").toString();

			TextView objectname = (TextView) convertView
					.findViewById(R.id.title);
			TextView createtime = (TextView) convertView
					.findViewById(R.id.txttime);
			ImageView imgdel = (ImageView) convertView
					.findViewById(R.id.imgdel);
			ImageView image = (ImageView) convertView.findViewById(R.id.arrow);
			RelativeLayout reltop=(RelativeLayout) convertView.findViewById(R.id.reltop);

			objectname.setText(item.get("objectname").toString());
			createtime.setText("咨询时间：" + item.get("createTime").toString());

			if (selectedId.equals(objectId)) {
				reltop.setBackgroundColor(getResources().getColor(R.color.topbarbg));
				objectname.setTextColor(getResources().getColor(R.color.white));
				createtime.setTextColor(getResources().getColor(R.color.white));
				image.setImageResource(R.drawable.ico1_2);
			} else {
				reltop.setBackgroundColor(getResources().getColor(R.color.white));
				objectname.setTextColor(getResources().getColor(R.color.black));
				createtime.setTextColor(getResources().getColor(R.color.black));
				image.setImageResource(R.drawable.ico1_1);
			}

			// 点击删除图标进行删除处理
			if (editMode.endsWith("0")) {

				imgdel.setVisibility(View.GONE);

			} else {

				imgdel.setVisibility(View.VISIBLE);

			}

			// A new listener is made at each bind so it carries this row's objid.
			imgdel.setOnClickListener(new LiulanDeleteListener(HistoryAdapter.this,
					objectId));

			return convertView;
		}

	}

	// 点击一条记录，直接进入查看
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 打开详情界面
		try {
			// notifyDataSetChanged only schedules the redraw; the rows are rebuilt on a later
			// layout pass, so they pick up the id set just after it and the tapped row is
			// highlighted.
			Map<?, ?> item = historyItems.get(position);

			// 调用notifyDataSetChanged方法后，ListView将重新创建视图
			adapter.notifyDataSetChanged();

			((GlobalApp) getApplicationContext()).setSelectedHistoryId(item.get("objid").toString());
			String oid = item.get("oid").toString();
			// The detail fetch runs on a new thread with the row's oid.
			new Thread(new LiulanDetailTask(LiulanActivity.this, oid)).start();

		} catch (Exception e) {
			// String.valueOf keeps a null exception message from reaching Log.v as null.
			Log.v("news to detail：", String.valueOf(e.getMessage()));
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Resetting to an empty string, not null, clears the highlight for the next visit and
		// keeps the later equals call in getView from hitting null.
		mApplication.setSelectedHistoryId("");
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
