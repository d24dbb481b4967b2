/*
 * Records a consultation locally and then reports it to the server, as a Runnable with no return
 * value. It first inserts a row into the zixuninfo table, stamped with the current GMT+8 time. It
 * then builds a request URL from string resources, the installation id, the oid, the encoded
 * district and the category, and passes it to the activity's getHttpContent. Failures in either
 * step are swallowed or only printed, so the caller learns nothing of the outcome.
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

class ConsultSubmitTask implements Runnable {
	private final HospDetailActivity activity;
    private final String category, oid, content;
	
	ConsultSubmitTask(HospDetailActivity activity_, String oid_, String category_, String content_) {
		this.activity = activity_;
		this.oid = oid_;
		this.category = category_;
		this.content = content_;
	}
	
	@Override
	public void run() {
		// Opens the app database at an absolute path in the package's data directory; a new helper
		// is created on every run.
		final SQLiteDatabase db = (new AskdocDbHelper(activity.getApplicationContext(),
					"/data/data/" + "com.lansano.app.android.yakeaskdoc"
							+ "/data/" + "iaskdocnew.db")).getWritableDatabase();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		// Pins the timestamp to GMT+8 whatever the device's zone, so every stored time uses one
		// zone.
		df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String createTime = df.format(new Date());
		// The content value goes into the zixunyiyuan column. If the insert throws, the exception
		// is ignored and the server request below still runs.
		try {
			db.execSQL("INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan) values(?,?,?,?)",
					new Object[] { oid, category, createTime, content });
			db.close();
		} catch (Exception ex) {
		}

		String rint = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang
				+ activity.getString(R.string.ss10)
				+ activity.getString(R.string.sevtag1)
				+ activity.getString(R.string.sevtag2);

		GlobalApp app = (GlobalApp) activity.getApplicationContext();
		// A null district is replaced by the empty string so the equals call below cannot hit
		// null; an empty district is sent as an empty parameter value.
		if (app.getDistrict() == null) {
			app.setDistrict("");
		}
		// Only a non-empty district is URL-encoded, so spaces or non-ASCII characters survive in
		// the query string.
		String nl = app.getDistrict().equals("") ? "" : URLEncoder
				.encode(app.getDistrict());

		String url1 = activity.getString(R.string.appu) + activity.xiegang
				+ activity.getString(R.string.appename) + rint + activity.wenhao
				+ activity.getString(R.string.pp1) + app.getInstallationId()
				+ activity.andhao
				+ activity.getString(R.string.pp13) + oid
				+ activity.andhao
				+ activity.getString(R.string.pp7) + nl
				+ activity.andhao
				+ activity.getString(R.string.pp14) + category;
		// The response text returned by getHttpContent is not used; only the request itself
		// matters here.
		try {
			activity.getHttpContent(url1);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}
}
