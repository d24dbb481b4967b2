/*
 * Records one hospital visit twice: it inserts a row into the local zixuninfo table, then reports
 * the same visit by requesting a URL through the adapter's downloadText and discarding the reply.
 * It runs on the thread started by HospitalListAdapter.recordVisit, so the database write and the
 * network call stay off the UI thread. Failures in either step are swallowed or only printed, and
 * a failed insert does not stop the report.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.database.sqlite.SQLiteDatabase;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class VisitRecordTask implements Runnable {

	final HospitalListAdapter adapter;
	
	final String hospitalId;
	final String category;
	final String hospitalName;
	
	VisitRecordTask(HospitalListAdapter adapter, String hospitalId, String category, String hospitalName) {
		this.adapter = adapter;
		this.hospitalId = hospitalId;
		this.category = category;
		this.hospitalName = hospitalName;
	}
	
	@Override
	public void run() {
		// 本地数据库中的zixuninfo表中添加数据
		AskdocDbHelper dbHelper = new AskdocDbHelper(adapter.context, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		// Timestamps are stored as wall-clock time in GMT+8 whatever the device zone, so an event
		// at 02:00 UTC is written as 10:00:00.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));// 设置时区为GMT+8
		String currTime = sdf.format(new Date());
		try
		{
			// Bound parameters keep quotes in the hospital name from breaking the statement. Any
			// exception from the insert is ignored.
			db.execSQL("INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan)"+
		                     " values(?,?,?,?)", new Object[] { hospitalId, category, currTime, hospitalName });
			db.close();
		}
		catch (Exception e)
		{
			
		}
		// 上报到服务器
		String app_param = adapter.PATH_SEPARATOR+adapter.context.getString(R.string.u1)+adapter.PATH_SEPARATOR+adapter.context.getString(R.string.ss10)+adapter.context.getString(R.string.sevtag1)+adapter.context.getString(R.string.sevtag2);
		GlobalApp appv = (GlobalApp) adapter.context.getApplicationContext();
		// A null district is written back to the app as an empty string, so later callers of
		// getDistrict also see "".
		if (appv.getDistrict() == null) {
			appv.setDistrict("");
		}
		String district = "";
		if(!appv.getDistrict().equals(""))
		{
			district = appv.getDistrict();
			// Only a non-empty district is URL-encoded. An empty one leaves the district parameter
			// with no value.
			district = URLEncoder.encode(district);
		}
		// The query carries installation id, hospital id, district and category, in that order.
		// Only district is encoded; hospitalId and category are appended as given.
		String app_u = adapter.context.getString(R.string.appu)+adapter.PATH_SEPARATOR+adapter.context.getString(R.string.appename)+app_param+adapter.QUERY_MARK+adapter.context.getString(R.string.pp1)+
		appv.getInstallationId()+adapter.PARAM_SEPARATOR+adapter.context.getString(R.string.pp13)+hospitalId+adapter.PARAM_SEPARATOR+adapter.context.getString(R.string.pp7)+district+adapter.PARAM_SEPARATOR+adapter.context.getString(R.string.pp14)+category;

		try
		{
			// The response body is not used. A failed or timed-out request is only printed.
			adapter.downloadText(app_u);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
}
