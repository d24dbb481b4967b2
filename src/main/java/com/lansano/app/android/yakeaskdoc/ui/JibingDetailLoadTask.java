/*
 * Fetches one disease record for activity.id and hands it to the UI thread. The URL joins appu,
 * appename, the u1/ss51 service path and a query carrying the id under pp10 and the installation
 * id under pp1. The reply must be an object whose "rows" array holds the record. The first row's
 * nineteen string fields become a DiseaseItem, which is posted as message 0 to
 * activity.mUIHandler. Any I/O, JSON or interrupt failure posts null instead.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;
import android.util.Log;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.DiseaseItem;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task for loading disease detail from server.
 * Posts the parsed DiseaseItem (null on failure) as message 0 to activity.mUIHandler.
 */
class JibingDetailLoadTask implements Runnable {

    final JibingDetailActivity activity;

    JibingDetailLoadTask(JibingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Left unassigned here; the try assigns it and every catch sets null, so it is definitely
        // assigned before posting.
        DiseaseItem disease;

        String webservicename = activity.xiegang + activity.getString(R.string.u1) + activity.xiegang + activity.getString(R.string.ss51)
                + activity.getString(R.string.sevtag1) + activity.getString(R.string.sevtag2);
        String installationId = ((GlobalApp) activity.getApplicationContext()).getInstallationId();
        String urlfetch = activity.getString(R.string.appu) + activity.xiegang
                + activity.getString(R.string.appename) + webservicename + activity.wenhao
                + activity.getString(R.string.pp10) + activity.id + activity.andhao
                + activity.getString(R.string.pp1) + installationId;

        try {
            // Blocks this thread until the server replies.
            String strResult = activity.getHttpContent(urlfetch);
            // strip BOM
            if (strResult != null && strResult.startsWith("\ufeff")) {
                // Drops only the single leading U+FEFF character, which the JSON parser would
                // otherwise reject.
                strResult = strResult.substring(1);
            }
            JSONObject jsonResult = new JSONObject(strResult);
            JSONArray jsonArray = jsonResult.getJSONArray("rows");
            // Only the first row is used; an empty "rows" throws JSONException here.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Every listed key must be present; getString throws JSONException for a missing one,
            // so an absent "param2", for example, nulls the whole item.
            disease = (new DiseaseItem(jsonObject.getString("id"),
                    jsonObject.getString("jibingname"),
                    jsonObject.getString("pinyin"),
                    jsonObject.getString("keshi"),
                    jsonObject.getString("keshi2"),
                    jsonObject.getString("keywords"),
                    jsonObject.getString("zhengzhuang"),
                    jsonObject.getString("buwei"),
                    jsonObject.getString("jiancha"),
                    jsonObject.getString("xiangguanjibing"),
                    jsonObject.getString("gaishu"),
                    jsonObject.getString("bingyin"),
                    jsonObject.getString("zhengzhuangmiaoshu"),
                    jsonObject.getString("zhiliao"),
                    jsonObject.getString("yufang"),
                    jsonObject.getString("zhenduanjianbie"),
                    jsonObject.getString("bingfazheng"),
                    jsonObject.getString("param1"),
                    jsonObject.getString("param2")));
        } catch (IOException e) {
            e.printStackTrace();
            disease = null;
        } catch (JSONException e) {
            // JSON errors are logged under the "newsdetail:" tag with the parser's message rather
            // than printed as a stack trace.
            Log.e("newsdetail:", e.getMessage());
            disease = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            disease = null;
        }

        // obtainMessage takes a pooled Message with what = 0 already bound to this handler, so
        // sendMessage needs no target.
        Message msg = activity.mUIHandler.obtainMessage(0);
        msg.obj = disease;
        activity.mUIHandler.sendMessage(msg);
    }
}
