/*
 * Records one consultation and then reports it to the server, as a Runnable that does blocking
 * database and network work. run inserts a zixuninfo row holding oid, category, the current time
 * and hospitalName. It then builds a request URL from string resources, the installation id, the
 * district, oid and category, and fetches it through the activity's getHttpContent.
 */
package com.lansano.app.android.yakeaskdoc.ui;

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

class ConsultSubmitter implements Runnable {
	private final HospExpertdetailActivity activity;
	private final String oid;
	private final String category;
	private final String hospitalName;

	ConsultSubmitter(HospExpertdetailActivity activity, String oid, String category, String hospitalName) {
		this.activity = activity;
		this.oid = oid;
		this.category = category;
		this.hospitalName = hospitalName;
	}

	@Override
	public void run() {
		// The database is opened at a fixed absolute path, and each branch below closes it.
		SQLiteDatabase db = new AskdocDbHelper(activity.getApplicationContext(),
				"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db")
				.getWritableDatabase();

		// The "HH" pattern gives a 24-hour clock, so morning and evening times stay apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Times are stored in GMT+8 whatever the device zone is, so 12:00 UTC is stored as 20:00.
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String consulttime = dateFormat.format(new Date());
		try {
			// Values are passed as bind arguments, not spliced into the SQL text, so a quote in a
			// hospital name cannot break the statement. A failed insert is swallowed and the
			// report below still runs.
			db.execSQL("INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan) values(?,?,?,?)",
					new Object[] { oid, category, consulttime, hospitalName });
			db.close();
		} catch (Exception e) {
			db.close();
		}

		String requesturl = "";
		String webservicename = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang
				+ activity.getString(R.string.ss10) + activity.getString(R.string.sevtag1) + activity.getString(R.string.sevtag2);
		GlobalApp appState = ((GlobalApp) activity.getApplicationContext());

		// A null district is replaced in the shared application state itself, so later readers
		// also get an empty string.
		if (appState.getDistrict() == null) {
			appState.setDistrict("");
		}

		String district = (appState.getDistrict().equals("")) ? "" : URLEncoder.encode(appState.getDistrict());
		String addrStr = appState.getInstallationId();
		String strSQL = addrStr + activity.andhao + activity.getString(R.string.pp13) + oid
				+ activity.andhao + activity.getString(R.string.pp7) + district + activity.andhao
				+ activity.getString(R.string.pp14) + category;

		requesturl = activity.getString(R.string.appu) + activity.xiegang + activity.getString(R.string.appename)
				+ webservicename + activity.wenhao + activity.getString(R.string.pp1) + strSQL;

		try {
			// The response is not read, and failures are only printed.
			activity.getHttpContent(requesturl);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
