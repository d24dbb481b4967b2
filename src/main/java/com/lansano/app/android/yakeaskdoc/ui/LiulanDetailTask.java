/*
 * Looks up one hospital by id and hands it to the activity's handler. The URL joins appu,
 * appename, the u1/ss15 service path built with activity.slash, and hospitalId under pp10 after
 * activity.questionMark. The first object of the reply's "rows" array supplies fourteen strings
 * for a HospitalItem. Caught failures are discarded without logging and leave item null. The
 * result is posted as message 0 to activity.uiHandler.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task for loading hospital detail from server.
 * Posts the parsed HospitalItem (null on failure) as message 0 to activity.uiHandler.
 */
class LiulanDetailTask implements Runnable {

    final LiulanActivity activity;
    final String hospitalId;

    LiulanDetailTask(LiulanActivity activity, String hospitalId) {
        this.activity = activity;
        this.hospitalId = hospitalId;
    }

    @Override
    public void run() {
        // Starting at null means any caught failure posts null, which LiulanOpenDetailHandler
        // ignores.
        HospitalItem item = null;
        String path = activity.slash + activity.getString(R.string.u1)
                + activity.slash + activity.getString(R.string.ss15)
                + activity.getString(R.string.sevtag1)
                + activity.getString(R.string.sevtag2);
        // Only the hospital id is sent; no installation id is added to this query.
        String url = activity.getString(R.string.appu) + activity.slash
                + activity.getString(R.string.appename) + path + activity.questionMark
                + activity.getString(R.string.pp10) + hospitalId;
        try {
            String strResult = activity.getHttpContent(url);
            JSONObject jsonResult = new JSONObject(strResult);
            JSONArray jsonArray = jsonResult.getJSONArray("rows");
            // Only the first row is used; an empty "rows" throws JSONException and null is posted.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Each listed key must exist; one missing, such as "tel", throws JSONException and
            // item stays null.
            item = (new HospitalItem(jsonObject.getString("id"),
                    jsonObject.getString("hospname"),
                    jsonObject.getString("hosplevel"),
                    jsonObject.getString("leixing"),
                    jsonObject.getString("yewuleixing"),
                    jsonObject.getString("province"),
                    jsonObject.getString("city"),
                    jsonObject.getString("shangwutongurl"),
                    jsonObject.getString("smallpic"),
                    jsonObject.getString("zhiding"),
                    jsonObject.getString("isvip"),
                    jsonObject.getString("pingjia"),
                    jsonObject.getString("addr"),
                    jsonObject.getString("tel")));
        } catch (IOException e) {
        } catch (JSONException e) {
        } catch (InterruptedException e) {
        }
        Message msg = activity.uiHandler.obtainMessage(0);
        msg.obj = item;
        activity.uiHandler.sendMessage(msg);
    }
}
