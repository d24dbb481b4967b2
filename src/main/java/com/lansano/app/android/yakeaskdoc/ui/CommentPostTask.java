/*
 * Sends one hospital rating on a background thread. It reads the three rating bars of its
 * RatingSubmitListener and doubles each star value. It then builds a GET URL from string
 * resources, the installation id, the hospital id and the already encoded comment text. The URL is
 * fetched through the activity, and the response goes to the activity's UI handler as message 2.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;

class CommentPostTask implements Runnable {

    final RatingSubmitListener owner;
    final String info;

    CommentPostTask(RatingSubmitListener owner, String info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        String score1;
        String score2;
        String score3;
        // Star values are doubled onto a ten-point scale: 3.5 stars becomes 7.0f, which
        // Double.toString renders as "7.0".
        score1 = Double.toString(owner.scoreBar1.getRating() * 2);
        score2 = Double.toString(owner.scoreBar2.getRating() * 2);
        score3 = Double.toString(owner.scoreBar3.getRating() * 2);
        // rs stays null when the fetch throws, so the handler then receives a message whose obj is
        // null.
        String rs = null;
        String addrA = ((GlobalApp) owner.activity.getApplicationContext()).getInstallationId();

        String url = "";
        String tem = owner.activity.xiegang + owner.activity.getString(R.string.u1) + owner.activity.xiegang
                + owner.activity.getString(R.string.ss11) + owner.activity.getString(R.string.sevtag1)
                + owner.activity.getString(R.string.sevtag2);
        // Parameters are joined with the activity's separator fields. info is appended as given,
        // so the caller must already have URL-encoded it.
        url = owner.activity.getString(R.string.appu) + owner.activity.xiegang + owner.activity.getString(R.string.appename)
                + tem + owner.activity.wenhao + owner.activity.getString(R.string.pp1) + addrA + owner.activity.andhao
                + owner.activity.getString(R.string.pp13) + owner.hospitalId + owner.activity.andhao
                + owner.activity.getString(R.string.pp15) + score1 + owner.activity.andhao
                + owner.activity.getString(R.string.pp16) + score2 + owner.activity.andhao
                + owner.activity.getString(R.string.pp17) + score3 + owner.activity.andhao
                + owner.activity.getString(R.string.pp18) + this.info;
        try {
            rs = owner.activity.getHttpContent(url);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The message is sent whether or not the fetch succeeded; the handler receives the raw
        // response text or null.
        Message msg = owner.activity.mUIHandler.obtainMessage(2);
        msg.obj = rs;
        owner.activity.mUIHandler.sendMessage(msg);
    }
}
