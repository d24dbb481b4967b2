/*
 * Feedback screen: tapping the title bar's right-hand button reads the feedback field, shows a
 * toast if it is empty, and otherwise reads the contact field and starts a background thread
 * running FeedbackSubmitTask with this activity. fetchUrl is a blocking HTTP GET helper that
 * returns the response body as a UTF-8 string, so it has to run off the main thread.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description:留言反馈页面
 **/
public class FankuiActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_back)
    private TextView backView;

    @ViewInject(R.id.tv_common_title)
    private TextView titleView;

    @ViewInject(R.id.tv_common_right)
    private TextView rightView;

    String queryPrefix = "?";
    String pathSeparator = "/";
    String paramSeparator = "&";

    String feedbackText = "";
    String contactText = "";

    Handler handler = new FeedbackHandler(this);
    private static final int defaultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fankui);

        // Injection must follow setContentView so the annotated fields and click methods bind to
        // the inflated layout; init dereferences titleView and rightView, so it must come after
        // injection.
        ViewUtils.inject(this);
        init();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void init() {
        titleView.setText(getString(R.string.ISTR14));
        rightView.setText(getString(R.string.ISTR203));
    }

    @OnClick(R.id.iv_common_back)
    public void backClick(View view) {
        finish();
    }

    @OnClick(R.id.tv_common_right)
    public void submitClick(View view) {
        // The field is read at click time, not cached, so each submit sees the current text.
        feedbackText = ((EditText) findViewById(R.id.edt1)).getText().toString();

        // isEmpty is true only for null or zero length, so whitespace-only feedback is accepted.
        if (TextUtils.isEmpty(feedbackText)) {
            Toast.makeText(this, "请输入反馈意见", Toast.LENGTH_SHORT).show();
        } else {
            // The contact field is optional and may be an empty string.
            contactText = ((EditText) findViewById(R.id.edt2)).getText().toString();
            // Both fields are written before Thread.start, which makes them visible to the new
            // thread.
            submitFeedback();
        }
    }


    public String fetchUrl(String uri) throws IOException, InterruptedException {
        String result = "";
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Both limits are 20000 ms; a timeout surfaces as an IOException and is rethrown.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);

            is = conn.getInputStream();
            int len = 0;
            byte buffer[] = new byte[512];
            // Reads up to 512 bytes at a time until read returns -1; a 1300-byte body might arrive
            // as 512, 512 and 276.
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
        } catch (MalformedURLException e) {
            result = e.getMessage();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // is stays null when the connection fails before getInputStream.
            if (is != null) {
                is.close();
            }
        }
        // The whole body is decoded at once, so a multi-byte character split across two chunks
        // still decodes correctly.
        result = new String(baos.toByteArray(), "UTF-8");
        return result;
    }


    private void submitFeedback() {

        new Thread(new FeedbackSubmitTask(this)).start();
    }


}
