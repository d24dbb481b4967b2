/*
 * Runs on a worker thread when the comment list is refreshed. It builds the same page-1 URL as the
 * first load and downloads it through the activity. The "rows" of the reply are parsed into
 * CommentItems and posted as what 1. NewsCommentHandler then replaces the list and calls
 * notifyRefreshComplete, the call that ends a pull-to-refresh.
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
class ReloadCommentsRunnable implements Runnable {
    final NewsCommentActivity activity;

    ReloadCommentsRunnable(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<CommentItem> comments = new ArrayList<CommentItem>();
        String s = this.activity.urlPathSeparator + this.activity.getString(R.string.u1) + this.activity.urlPathSeparator + this.activity.getString(R.string.ss37)
                + this.activity.getString(R.string.sevtag1) + this.activity.getString(R.string.sevtag2);
        String installationId = ((GlobalApp) this.activity.getApplicationContext()).getInstallationId();
        // The page is always "1", so a reload discards any pages added by load-more.
        String url = new StringBuilder(this.activity.getString(R.string.appu)).append(this.activity.urlPathSeparator).append(this.activity.getString(R.string.appename)).append(s).append(this.activity.urlQueryStart).append(this.activity.getString(R.string.pp1)).append(installationId).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp3)).append("1").append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp4)).append(Integer.toString(NewsCommentActivity.PAGE_SIZE)).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp36)).append(this.activity.newsId).toString();
        try {
            String objString = this.activity.downloadString(url);
            // A reply without "rows", or one that is not JSON, sends a null list.
            JSONArray ja = new JSONObject(objString).getJSONArray("rows");
            int i = 0;
            while (i < ja.length()) {
                JSONObject o = (JSONObject) ja.opt(i);
                // If a row lacks any of the eight keys, the whole reload fails and the list is
                // kept.
                CommentItem dt = new CommentItem(o.getString("cid"), o.getString("newsid"), o.getString("typeid"), o.getString("comments"),
                		o.getString("dingnums"), o.getString("ctime"), o.getString("city"), o.getString("status"));
                comments.add(dt);
                i++;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            comments = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            comments = null;
        } catch (JSONException e3) {
            comments = null;
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        // What 1 routes to the reload branch, which ends with notifyRefreshComplete.
        Message msg = this.activity.messageHandler.obtainMessage(1);
        msg.obj = comments;
        this.activity.messageHandler.sendMessage(msg);
    }
}
