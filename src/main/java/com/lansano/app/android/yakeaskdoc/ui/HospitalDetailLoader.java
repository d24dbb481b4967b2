/*
 * Fetches one hospital's details on a worker thread and hands them to the news detail screen's
 * handler as message 1. It builds a query URL from string resources plus the hospital id and reads
 * the reply through the activity's getHttpContent. It strips a leading byte-order mark and maps
 * the first entry of the JSON "rows" array into a HospitalItem. After a caught I/O, parse or
 * interrupt failure the item stays null, and the message is still sent with that null.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HospitalDetailLoader implements Runnable 
{
    final NewsDetailActivity activity;
    final String hospitalId;

    HospitalDetailLoader(NewsDetailActivity activity,String hospitalId) 
    {
      this.activity = activity;
      this.hospitalId = hospitalId;
    }

    public void run() {
        HospitalItem hospital = null;
        String str_controlgroup = activity.xiegang
                + activity.getString(R.string.u1) + activity.xiegang
                + activity.getString(R.string.ss15)
                + activity.getString(R.string.sevtag1)
                + activity.getString(R.string.sevtag2);

        String str_uripath = activity.getString(R.string.appu)
                + activity.xiegang + activity.getString(R.string.appename)
                + str_controlgroup + activity.wenhao
                + activity.getString(R.string.pp10) + this.hospitalId;

        try {
            String str_jsonstring = activity.getHttpContent(str_uripath);
            // A reply starting with U+FEFF would not parse as a JSON object, so that single
            // leading character is dropped first.
            if (str_jsonstring != null && str_jsonstring.startsWith("\ufeff")) {
                str_jsonstring = str_jsonstring.substring(1);
            }

            JSONObject jsonRoot = new JSONObject(str_jsonstring);
            JSONArray rows = jsonRoot.getJSONArray("rows");
            // Only the first row is read and any others are ignored. An empty array throws
            // JSONException here, which the catch below swallows silently.
            JSONObject jsonRow = rows.getJSONObject(0);

            // Every one of these keys must be present, because getString throws on a missing key.
            // In that case no item is built at all, rather than one with blank fields.
            hospital = new HospitalItem(
                            jsonRow.getString("id"),
                            jsonRow.getString("hospname"),
                            jsonRow.getString("hosplevel"),
                            jsonRow.getString("leixing"),
                            jsonRow.getString("yewuleixing"),
                            jsonRow.getString("province"),
                            jsonRow.getString("city"),
                            jsonRow.getString("shangwutongurl"),
                            jsonRow.getString("smallpic"),
                            jsonRow.getString("zhiding"),
                            jsonRow.getString("isvip"),
                            jsonRow.getString("pingjia"),
                            jsonRow.getString("addr"),
                            jsonRow.getString("tel"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            ;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Message message = activity.mUIHandler.obtainMessage(1);
        message.obj = hospital;
        activity.mUIHandler.sendMessage(message);
    }
}
