/*
 * Runs on a worker thread to fetch the next page of comments and append it to those already shown.
 * The page number comes from how many comments the activity already holds. The URL is otherwise
 * the same as the first load. The rows are parsed into CommentItems the same way and posted as
 * what 2, which NewsCommentHandler appends without clearing. The activity's comments list is read
 * here off the UI thread, so its size reflects whatever the handler has added so far.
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
 * 加载更多评论数据
 *
 */
class LoadMoreCommentsRunnable implements Runnable {
    final NewsCommentActivity activity;

    LoadMoreCommentsRunnable(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays 1 only when the list is empty; both branches below cover every non-negative size.
        int currentPage = 1;
        int cus = this.activity.comments.size();
        // Worked example with a page size of 10: 20 items gives 20/10+1 = 3; 0 items gives 0/10+1
        // = 1; 25 items takes this branch, 25/10+2 = 4.
        if (cus % NewsCommentActivity.PAGE_SIZE > 0) {
            currentPage = (cus / NewsCommentActivity.PAGE_SIZE) + 2;
        } else if (cus % NewsCommentActivity.PAGE_SIZE == 0) {
            currentPage = (cus / NewsCommentActivity.PAGE_SIZE) + 1;
        }
        List<CommentItem> comments = new ArrayList<CommentItem>();
        String s = this.activity.urlPathSeparator + this.activity.getString(R.string.u1) + this.activity.urlPathSeparator + this.activity.getString(R.string.ss37) 
        		+ this.activity.getString(R.string.sevtag1)+ this.activity.getString(R.string.sevtag2);
        String installationId = ((GlobalApp) this.activity.getApplicationContext()).getInstallationId();
        // Identical to the first-load URL except that the page parameter takes currentPage instead
        // of "1".
        String url = new StringBuilder(this.activity.getString(R.string.appu)).append(this.activity.urlPathSeparator).append(this.activity.getString(R.string.appename)).append(s).append(this.activity.urlQueryStart).append(this.activity.getString(R.string.pp1)).append(installationId).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp3)).append(Integer.toString(currentPage)).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp4)).append(Integer.toString(NewsCommentActivity.PAGE_SIZE)).append(this.activity.urlParamSeparator).append(this.activity.getString(R.string.pp36)).append(this.activity.newsId).toString();
        try {
            String objString = this.activity.downloadString(url);
            JSONArray ja = new JSONObject(objString).getJSONArray("rows");//转JSONArray
            int i = 0;
            while (i < ja.length()) {
                JSONObject o = (JSONObject) ja.opt(i);
                // A row missing any of the eight keys throws a JSONException and the whole page is
                // sent as null.
                CommentItem dt = new CommentItem(o.getString("cid"), o.getString("newsid"), o.getString("typeid"), o.getString("comments"),
                		o.getString("dingnums"), o.getString("ctime"), o.getString("city"), o.getString("status"));
                comments.add(dt);
                i++;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // A null list makes the handler skip appending, but it still ends the load-more
            // gesture.
            comments = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            comments = null;
        } catch (JSONException e3) {
            comments = null;
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        // What 2 routes to the append branch, which finishes with notifyMoreComplete.
        Message msg = this.activity.messageHandler.obtainMessage(2);
        msg.obj = comments;
        this.activity.messageHandler.sendMessage(msg);
    }
}
