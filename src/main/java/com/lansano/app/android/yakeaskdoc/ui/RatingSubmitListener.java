/*
 * Handles the submit button of the rating dialog. It reads and trims the comment box. For text of
 * two or more characters it starts a CommentPostTask on a new thread, removes the PROGRESS dialog
 * and shows a thank-you toast. Shorter text only shows a warning toast, and nothing is sent. The
 * stored rating bars and hospital id are read later by CommentPostTask when it builds the request.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;

import java.net.URLEncoder;

class RatingSubmitListener implements View.OnClickListener {
    final HospDetailActivity activity;
    final View               view;
    final RatingBar          scoreBar1;
    final RatingBar          scoreBar2;
    final RatingBar          scoreBar3;
    final String             hospitalId;

    RatingSubmitListener(final HospDetailActivity activity, final View view, final RatingBar scoreBar1,
                           final RatingBar scoreBar2, final RatingBar scoreBar3, final String hospitalId) {
        this.activity = activity;
        this.view = view;
        this.scoreBar1 = scoreBar1;
        this.scoreBar2 = scoreBar2;
        this.scoreBar3 = scoreBar3;
        this.hospitalId = hospitalId;
    }

    @Override
    public void onClick(final View v) {
        final EditText edtinfo = (EditText) this.view.findViewById(R.id.edtneirong);
        String text = edtinfo.getText().toString().trim();
        String info;
        // Empty text is kept empty rather than encoded; it is rejected by the length check below
        // in any case.
        if (text.equals(""))
            info = "";
        else
            info = URLEncoder.encode(text);
        // Length counts chars after trimming, so " a " (one char) is rejected while "ab" passes.
        if (text.length() < 2) {
            Toast.makeText(this.activity.getBaseContext(), "评价内容不能少于两个汉字", Toast.LENGTH_SHORT).show();
        }
        else {
            // The request runs on its own thread; the dialog is removed and the toast shown
            // without waiting for the server's reply.
            new Thread(new CommentPostTask(this, info)).start();
            /*关闭窗口*/
            this.activity.removeDialog(HospDetailActivity.PROGRESS);
            Toast.makeText(this.activity.getBaseContext(), "感谢您的评价，系统审核后会自动显示！", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
