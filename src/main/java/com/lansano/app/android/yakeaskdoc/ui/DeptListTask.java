/*
 * Runs the first department-list fetch for activity.hospId and reports the result to the UI thread
 * through activity.uiHandler. The URL comes from string resources joined by the activity's
 * separator fields, plus the installation id from GlobalApp. The reply must be a JSON object whose
 * "rows" array holds objects with a "keshi" string. Each row becomes one KeshiInfo, in reply
 * order.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.KeshiInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task for loading department list data.
 * Posts the list (null on network or parse failure) to the activity's
 * handler as message 0.
 */
class DeptListTask implements Runnable {

    /**
     * Activity owning the shared URL pieces, hospId and uiHandler; the same fields are read by the
     * refresh and "more" tasks.
     */
    final HospkeshilistActivity activity;

    DeptListTask(HospkeshilistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList<KeshiInfo> result = new ArrayList<>();

        String u = activity.xiegang
                + activity.getString(R.string.u1)
                + activity.xiegang
                + activity.getString(R.string.ss28)
                + activity.getString(R.string.sevtag1)
                + activity.getString(R.string.sevtag2);
        String s = ((GlobalApp) activity.getApplicationContext()).getInstallationId();
        // Same query as the other department tasks: pp1 gets the installation id, pp3 gets "1",
        // pp4 gets "100" and pp13 gets hospId.
        String urlfetch = activity.getString(R.string.appu) + activity.xiegang
                + activity.getString(R.string.appename) + u + activity.wenhao
                + activity.getString(R.string.pp1) + s + activity.andhao
                + activity.getString(R.string.pp3) + "1" + activity.andhao
                + activity.getString(R.string.pp4) + "100" + activity.andhao
                + activity.getString(R.string.pp13) + activity.hospId;

        try {
            // getHttpContent blocks this thread until the reply arrives, so the task is meant to
            // run off the UI thread.
            String strResult = activity.getHttpContent(urlfetch);
            JSONObject jsonResult = new JSONObject(strResult);
            JSONArray jsonArray = jsonResult.getJSONArray("rows");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                // Rows are read with opt and a cast, and each must carry "keshi"; one missing key
                // nulls the entire list.
                KeshiInfo mobj = new KeshiInfo(jsonObject.getString("keshi"));
                result.add(mobj);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (JSONException e) {
            result = null;
        } catch (InterruptedException e) {
            // An interrupt is printed but does not null result, so an empty or partial list is
            // posted.
            e.printStackTrace();
        }

        // Message 0 marks the initial load; the refresh and "more" tasks post 1 and 2 for the same
        // data.
        Message msg = activity.uiHandler.obtainMessage(0);
        msg.obj = result;
        activity.uiHandler.sendMessage(msg);
    }
}
