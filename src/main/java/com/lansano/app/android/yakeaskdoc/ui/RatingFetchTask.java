/*
 * Background job that downloads the ratings for the activity's hospitalId and hands them to the UI
 * thread. It builds the URL from string resources and the separator fields, fetches it with the
 * activity's fetchContent, and parses the JSON 'rows' array into maps with pj-prefixed keys. It
 * then posts the list to uiHandler as message 0; on IO or JSON errors the message carries null
 * instead.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;
import android.util.Log;

import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RatingFetchTask implements Runnable {
    final PingjialistActivity activity;
    RatingFetchTask(PingjialistActivity activity) { this.activity = activity; }

    public void run() {
        ArrayList ratings = new ArrayList();
        // The path and the full URL are built in two steps; xiegang and wenhao go between the
        // parts, and hospitalId ends the query.
        String path = this.activity.xiegang + this.activity.getString(R.string.u1) + this.activity.xiegang + this.activity.getString(R.string.ss13) + this.activity.getString(R.string.sevtag1) + this.activity.getString(R.string.sevtag2);
        String url = this.activity.getString(R.string.appu) + this.activity.xiegang + this.activity.getString(R.string.appename) + path + this.activity.wenhao + this.activity.getString(R.string.pp10) + this.activity.hospitalId;
        String response;
        try {
            response = this.activity.fetchContent(url);
            // strip a leading byte order mark
            if ((response != null) && (response.startsWith("\ufeff")))
                response = response.substring(1);

            JSONObject jsonObject = new JSONObject(response);
            JSONArray rows = jsonObject.getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = (JSONObject) rows.opt(i);
                HashMap rating = new HashMap();
                rating.put("pjfuwu", row.getString("fuwudengji"));
                rating.put("pjneirong", row.getString("pingjianeirong"));
                rating.put("pjjishu", row.getString("zhuanjiadengji"));
                rating.put("pjjiage", row.getString("xiaofeijiagedengji"));
                // Keeps characters 2 through 9 of pingjiatime, so 'abcdefghijkl' becomes
                // 'cdefghij'; the value needs at least ten characters.
                rating.put("pjtime", row.getString("pingjiatime").substring(2, 10));
                ratings.add(rating);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ratings = null;
        } catch (JSONException e) {
            ratings = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The message is sent after the try in every caught case, so the handler hears back even
        // when the fetch fails.
        Message msg = this.activity.uiHandler.obtainMessage(0);
        msg.obj = ratings;
        this.activity.uiHandler.sendMessage(msg);
        Log.i("pingjialist:", "[S_TID:" + Thread.currentThread().getId() + "]" + "Send TASK_1 to handler.");
    }
}
