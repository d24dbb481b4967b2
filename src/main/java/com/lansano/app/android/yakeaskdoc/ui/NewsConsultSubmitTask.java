/*
 * Records a consultation on a worker thread in two steps. First it inserts a row into the local
 * zixuninfo table with the current GMT+8 time. Then it sends the installation id, oid, district
 * and category to the server through the activity's getHttpContent, ignoring the reply. A failed
 * insert only closes the database and does not stop the request.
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

class NewsConsultSubmitTask implements Runnable {
	final NewsDetailActivity activity;
	final String oid;
	final String category;
	final String hospitalName;

	NewsConsultSubmitTask(NewsDetailActivity activity, String oid, String category, String hospitalName) {
		this.activity = activity;
		this.oid = oid;
		this.category = category;
		this.hospitalName = hospitalName;
	}

	public void run() 
	{
		String str_basedbdir = "/data/data/com.lansano.app.android.yakeaskdoc/data/" + "iaskdocnew.db";
		SQLiteDatabase db = new AskdocDbHelper(activity.getApplicationContext(),str_basedbdir).getWritableDatabase();	
	    // This uses the same 24-hour HH format, fixed to GMT+8, as the favorites table.
	    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	    dateformat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		String str_zixuntime = dateformat.format(new Date());
	    
	    // ****记录到zixuninfo表中****  
	    try
	    {
			// hospitalName fills the zixunyiyuan column. The database is closed on this path and
			// in the catch, so it is released whether or not the insert succeeds.
			db.execSQL("INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan) values(?,?,?,?)", new Object[]{oid, category, str_zixuntime, this.hospitalName});
			db.close();
	    }
	    catch(Exception eee){ db.close(); }
	    
		String str_controlgroup = activity.xiegang + activity.getString(R.string.u1)
			+ activity.xiegang + activity.getString(R.string.ss10)
			+ activity.getString(R.string.sevtag1)
			+ activity.getString(R.string.sevtag2);
		
        GlobalApp app = (GlobalApp) activity.getApplicationContext();
        // A null district is replaced by "" in the shared app state itself, so later readers of
        // getDistrict also see an empty string.
        if (app.getDistrict() == null)    {app.setDistrict("");}        
        String str_district = app.getDistrict();
        // Only a non-empty district is URL-encoded. The one-argument encode form uses the platform
        // default charset.
        if (str_district.equals(""))   {str_district = "";}
        else    {str_district = URLEncoder.encode(str_district);}

		// oid and category are appended unencoded, so they are sent exactly as the caller passed
		// them.
		String str_uripath = activity.getString(R.string.appu)
				+ activity.xiegang + activity.getString(R.string.appename)
				+ str_controlgroup + activity.wenhao
				+ activity.getString(R.string.pp1) + app.getInstallationId() + activity.andhao
				+ activity.getString(R.string.pp13) + oid + activity.andhao
				+ activity.getString(R.string.pp7) + str_district + activity.andhao
				+ activity.getString(R.string.pp14) + category;
		try {
			activity.getHttpContent(str_uripath);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
