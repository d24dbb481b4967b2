/*
 * Checks the comment dialog's input and, if it is not blank, starts a background submit and
 * dismisses the dialog.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 增加评论监听
 *
 */
class SubmitCommentClickListener implements View.OnClickListener {
    final NewsCommentActivity activity;
    /**
     * The dialog's text field; SubmitCommentRunnable reads it again from its own thread.
     */
    final EditText input;
    final String newsType;
    final String newsId;

    SubmitCommentClickListener(NewsCommentActivity activity, EditText input, String newsType, String newsId) {
        this.activity = activity;
        this.input = input;
        this.newsType = newsType;
        this.newsId = newsId;
    }

    @Override
    public void onClick(View v) {
        // Whitespace-only text counts as empty: it shows a toast and keeps the dialog open, so the
        // user can retry.
        if (this.input.getText().toString().trim().length() == 0) {
            Toast.makeText(this.activity.getBaseContext(), "评价不能为空呀！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The network call must not run on the UI thread, so a new thread is started for each
        // submit.
        new Thread(new SubmitCommentRunnable(this)).start();
        // removeDialog destroys the managed dialog with id 0, so the next showDialog(0) builds a
        // new one.
        this.activity.removeDialog(0);
    }
}
