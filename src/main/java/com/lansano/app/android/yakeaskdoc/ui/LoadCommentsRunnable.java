/*
 * Runs on a worker thread to fetch the first page of comments for the activity's newsId and hand
 * them to the UI thread. It builds a GET URL from string resources, the activity's URL separators
 * and the installation id, then downloads it with the activity's downloadString. It turns each
 * entry of the reply's "rows" array into a CommentItem. The list is posted to the activity's
 * messageHandler as what 0, which NewsCommentHandler treats as a fresh load.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.CommentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载评论数据
 *
 */
class LoadCommentsRunnable implements Runnable {
    /**
     * Gives access to resources, URL separators, newsId, downloadString and messageHandler; all of
     * them are read from the background thread.
     */
    final NewsCommentActivity activity;

    LoadCommentsRunnable(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CommentItem> comments = new ArrayList<CommentItem>();
        // Endpoint path: separator, u1, separator, then ss37 joined directly to the two sevtag
        // resources.
        String s = this.activity.urlPathSeparator + this.activity.getString(R.string.u1) + this.activity.urlPathSeparator + this.activity.getString(R.string.ss37)
                + this.activity.getString(R.string.sevtag1) + this.activity.getString(R.string.sevtag2);
        String installationId = ((GlobalApp) this.activity.getApplicationContext()).getInstallationId();
        // The page number is fixed at "1" and the page size at 10; the installationId value is appended
        // without URL encoding.
        String url = new StringBuilder(this.activity.getString(R.string.appu)).append(this.activity.urlPathSeparator).append(this.activity.getString(R.string.appename)).append(s).append(this.activity.urlQueryStart).append(this.activity.getString(R.string.pp1)).append(installationId).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp3)).append("1").append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp4)).append(Integer.toString(NewsCommentActivity.PAGE_SIZE)).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp36)).append(this.activity.newsId).toString();//连接字符串
        try {
            String objString = this.activity.downloadString(url);
            // The reply must be a JSON object with a "rows" array; if the key is missing or the
            // body is not JSON, a JSONException sends a null list.
            JSONArray ja = new JSONObject(objString).getJSONArray("rows");//转JSONArray
            int i = 0;
            while (i < ja.length()) {
                JSONObject o = (JSONObject) ja.opt(i);
                // Every row needs all eight keys; one missing key throws a JSONException and drops
                // the whole page, not just that row.
                CommentItem dt = new CommentItem(o.getString("cid"), o.getString("newsid"), o.getString("typeid"), o.getString("comments"),
                		o.getString("dingnums"), o.getString("ctime"), o.getString("city"), o.getString("status"));
                comments.add(dt);
                i++;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // A null list tells the handler the request failed, so it keeps the current comments.
            comments = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            comments = null;
        } catch (JSONException e3) {
            comments = null;
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        // What 0 selects the handler branch that clears and refills the list, then calls
        // notifyLoadComplete.
        Message msg = this.activity.messageHandler.obtainMessage(0);
        msg.obj = comments;
        this.activity.messageHandler.sendMessage(msg);
    }
}
