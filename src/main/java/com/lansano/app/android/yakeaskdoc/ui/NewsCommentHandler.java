/*
 * Runs on the thread of the Looper this handler is bound to and applies the results that worker
 * threads post for the comment screen. What 0 (first load) and 1 (reload) replace the activity's
 * comments list. What 2 appends a further page. Each of these three ends the matching pull-view
 * gesture. What 3 reacts to the reply from a comment submission, and on success starts a reload. A
 * null obj marks a failed request: the list is left unchanged, but the gesture is still completed.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.ui.adapter.CommentItem;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 加载评论处理
 *
 */
class NewsCommentHandler extends Handler {
    /**
     * Owns the comments list, its adapter and the pull view that this handler updates.
     */
    final NewsCommentActivity activity;

    NewsCommentHandler(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Iterator iterator;
        switch (msg.what) {
            case 0:	//评论加载。
                // obj is null when the runnable hit a network or JSON error.
                if (msg.obj != null) {
                    try {
                        // The old list is cleared before checking for rows, so an empty result
                        // empties the visible list.
                        this.activity.comments.clear();
                        // The unchecked cast holds because the load runnables send either an
                        // ArrayList or null.
                        ArrayList<CommentItem> comms = (ArrayList<CommentItem>) msg.obj;
                        iterator = comms.iterator();
                        if (comms.size()>0){
                            while (iterator.hasNext()) {
                                CommentItem cm = (CommentItem) iterator.next();
                                this.activity.comments.add(cm);
                            }
                        }else{
                            Log.v("newscommlist:", "暂无更多评论内容");
                            Toast.makeText(this.activity, "暂无更多评论内容！", Toast.LENGTH_SHORT).show();
                        }
                        // Notified after an empty result too, so the cleared list is redrawn as
                        // empty.
                        this.activity.commentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                // Runs whether or not obj was null, so the pull view always leaves its loading
                // state.
                this.activity.pullDownView.notifyLoadComplete();//完成刷新
                break;
            case 1://评论重新加载。
                // Same replace logic as a first load, used after a pull-to-refresh or after a
                // comment has been posted.
                if (msg.obj != null) {
                    try {
                        this.activity.comments.clear();
                        ArrayList<CommentItem> comms = (ArrayList<CommentItem>) msg.obj;
                        iterator = comms.iterator();
                        if (comms.size()>0){
                            while (iterator.hasNext()) {
                                CommentItem cm = (CommentItem) iterator.next();
                                this.activity.comments.add(cm);
                            }
                        }else{
                            Log.v("newslist:", "暂无更多内容");
                            Toast.makeText(this.activity, "暂无更多评论内容！", Toast.LENGTH_SHORT).show();
                        }
                        this.activity.commentAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                // Reload ends with notifyRefreshComplete, not notifyLoadComplete; the pull view must match
                // whichever gesture started it.
                this.activity.pullDownView.notifyRefreshComplete();
                break;
            case 2://加载更多评论。
                if (msg.obj != null) {
                    try {
                        // No clear here: the rows are added after the existing items, which is
                        // also how LoadMoreCommentsRunnable counts pages.
                        ArrayList<CommentItem> comms = (ArrayList<CommentItem>) msg.obj;
                        iterator = comms.iterator();
                        if (comms.size()>0){
                            while (iterator.hasNext()) {
                                CommentItem cm = (CommentItem) iterator.next();
                                this.activity.comments.add(cm);
                            }
                            // Only redrawn when rows arrived; an empty page just shows the toast.
                            this.activity.commentAdapter.notifyDataSetChanged();
                        }else{
                            Log.v("hosplist:", "暂无更多内容");
                            Toast.makeText(this.activity, "暂无更多评论内容！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
                // Always called, so the load-more footer resets even when the request failed.
                this.activity.pullDownView.notifyMoreComplete();
                break;
            case 3://增加评论。
                if (msg.obj != null) {
                    // The reply from SubmitCommentRunnable: the server's body, "short" for text
                    // that is too brief, or null if the request threw. Null and any other value
                    // show nothing.
                    String result = (String) msg.obj;
                    try {
                        if (result.equals("ok")) {
                            Toast.makeText(this.activity.getBaseContext(), "评价已提交！", Toast.LENGTH_SHORT).show();
                            // Reloading page 1 makes the new comment visible and resets paging.
                            this.activity.refreshComments();//刷新评论加载界面
                        } else if (result.equals("short")) {
                            Toast.makeText(this.activity.getBaseContext(), "字数忒少了啊！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
        }
        // Handler's default handleMessage does nothing, so this call has no effect on the branches
        // above.
        super.handleMessage(msg);
    }
}
