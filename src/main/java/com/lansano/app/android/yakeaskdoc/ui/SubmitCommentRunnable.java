/*
 * Posts a new comment to the server on a worker thread. It reads the trimmed text from the
 * listener's input and URL-encodes it along with the app's country code. It builds a GET URL
 * carrying the installation id, news type, news id, text and location, then downloads it through
 * the activity. The reply, or "short" when the text is one character or less, is sent to the
 * handler as what 3. There, "ok" triggers a refresh of the list.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Message;
import android.widget.EditText;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * 提交评论信息
 *
 */
class SubmitCommentRunnable implements Runnable {
    final SubmitCommentClickListener parent;

    SubmitCommentRunnable(SubmitCommentClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
    	EditText commentText = this.parent.input;
        String objString = commentText.getText().toString().trim();//输入文本
        // The length is taken before URL encoding, so it counts the characters typed: "a" gives 1
        // and is rejected, "ab" gives 2 and is sent.
        int objSize = objString.length();//输入字符数
        if (objString.equals("")) {
            objString = "";
        } else {
            // The single-argument URLEncoder.encode uses the platform default charset; spaces
            // become "+".
            objString = URLEncoder.encode(objString);//URL编码
        }
        GlobalApp app = (GlobalApp) this.parent.activity.getApplicationContext();
        String installationId = app.getInstallationId();
        // Sent as the location parameter pp6, after encoding, beside the comment text.
        String encCityName = app.getCountryCode();//地点 
        if (encCityName.equals("")) {
        	encCityName = "";
        } else {
        	encCityName = URLEncoder.encode(encCityName);
        }
        String s = this.parent.activity.urlPathSeparator + this.parent.activity.getString(R.string.u1) + this.parent.activity.urlPathSeparator + this.parent.activity.getString(R.string.ss39) 
        		+ this.parent.activity.getString(R.string.sevtag1) + this.parent.activity.getString(R.string.sevtag2);
        // The URL is built even when the text is too short, but it is only requested in the else
        // branch below.
        String url = new StringBuilder(this.parent.activity.getString(R.string.appu)).append(this.parent.activity.urlPathSeparator).append(this.parent.activity.getString(R.string.appename)).append(s).append(this.parent.activity.urlQueryStart).append(this.parent.activity.getString(R.string.pp1)).append(installationId).append(this.parent.activity.urlParamSeparator).append(this.parent.activity.getString(R.string.pp35)).append(this.parent.newsType).append(this.parent.activity.urlParamSeparator).append(this.parent.activity.getString(R.string.pp36)).append(this.parent.newsId).append(this.parent.activity.urlParamSeparator).append(this.parent.activity.getString(R.string.pp39)).append(objString).append(this.parent.activity.urlParamSeparator).append(this.parent.activity.getString(R.string.pp6)).append(encCityName).append(this.parent.activity.urlParamSeparator).toString();//连接字符串
        // Stays null if the download throws, and the handler then shows nothing.
        String result = null;
        try {
            // A text of one character or less never reaches the server; the handler shows a toast
            // for "short".
            if (objString.equals("") || objSize <= 1) {
                result = "short";
            } else {
                result = this.parent.activity.downloadString(url);
            }
        } catch (IOException e3) {
            e3.printStackTrace();
        } catch (InterruptedException e4) {
            e4.printStackTrace();
        }
        // What 3 routes to the handler branch that checks for "ok" or "short".
        Message msg = this.parent.activity.messageHandler.obtainMessage(3);
        msg.obj = result;
        this.parent.activity.messageHandler.sendMessage(msg);
    }
}
