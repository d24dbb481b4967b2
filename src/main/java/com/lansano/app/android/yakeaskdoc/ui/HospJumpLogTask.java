/*
 * Records one consultation and then reports it. It first inserts oid, category, the current time
 * and hospital into the local zixuninfo table. It then sends a synchronous GET through xUtils
 * HttpUtils carrying the installation id, oid, the app's keshi setting and category. Both steps
 * run on the thread that executes the task. A database failure is ignored and does not stop the
 * request, and the server reply is only logged.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Background task that records a consultation in the local zixuninfo
 * table (GMT+8 timestamp) and reports it to the server.
 */
class HospJumpLogTask implements Runnable {

    /**
     * Values captured at construction; oid and category go both into the local row and into the
     * request parameters.
     */
    final HosplistActivity activity;
    final String oid;
    final String category;
    final String hospital;

    HospJumpLogTask(HosplistActivity activity, String oid, String category, String hospital) {
        this.activity = activity;
        this.oid = oid;
        this.category = category;
        this.hospital = hospital;
    }

    @Override
    public void run() {
        // A new helper and writable handle are opened on each run, at a fixed absolute path under
        // the app's data directory.
        SQLiteDatabase db = new AskdocDbHelper(activity, "/data/data/com.lansano.app.android.yakeaskdoc/data/" + "iaskdocnew.db").getWritableDatabase();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // The timestamp is pinned to GMT+8 whatever the device zone, so 12:00:00 UTC is stored as
        // 20:00:00.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String timeStr = formatter.format(new Date());
        try {
            // Bound arguments keep quotes inside category or hospital text from altering the
            // statement; any exception in this block is dropped, so the report below still goes
            // out.
            db.execSQL("INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan) values(?,?,?,?)",
                    new Object[]{oid, category, timeStr, hospital});
            db.close();
        } catch (Exception e) {
        }

        RequestParams params = new RequestParams();
        // Query parameters: address string, oid, keshi setting and category; keys come from string
        // resources.
        params.addQueryStringParameter(activity.getString(R.string.ak),
                activity.mApplication.getInstallationId());
        params.addQueryStringParameter(activity.getString(R.string.pp5), oid);
        params.addQueryStringParameter(activity.getString(R.string.pp8),
                activity.mApplication.getKeshi());
        params.addQueryStringParameter(activity.getString(R.string.pp31), category);
        // Path: appu, appename, u1 each followed by the sprit resource, then ss10 with sevtag1 and
        // sevtag2 appended directly.
        StringBuffer urlfetch = new StringBuffer(activity.getString(R.string.appu))
                .append(activity.getString(R.string.sprit))
                .append(activity.getString(R.string.appename))
                .append(activity.getString(R.string.sprit))
                .append(activity.getString(R.string.u1))
                .append(activity.getString(R.string.sprit))
                .append(activity.getString(R.string.ss10))
                .append(activity.getString(R.string.sevtag1))
                .append(activity.getString(R.string.sevtag2));
        HttpUtils http = new HttpUtils();
        // Cache expiry of 10 * 1000 ms, that is 10 seconds, for this HttpUtils instance only.
        http.configCurrentHttpCacheExpiry(10 * 1000);
        String result = "";
        try {
            // sendSync blocks the running thread until the reply is read; HTTP and I/O errors are
            // printed and leave result empty.
            ResponseStream stream = http.sendSync(HttpRequest.HttpMethod.GET,
                    urlfetch.toString(), params);
            result = stream.readString();
            Log.i("HospJumpTask", result);
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
