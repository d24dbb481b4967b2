/*
 * Shows the grade rules page: a WebView loads the gradeurl string resource through a
 * GradeRuleWebClient bound to this activity, and the back image's listener also receives this
 * activity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansano.app.android.yakeaskdoc.R;

public class GradeRuleActivity extends BaseActivity {

    LinearLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grade_rule);

        // findViewById sets progressLayout before init attaches the web client and starts the page
        // load.
        findViewById();
        init();
    }


    @Override
    protected void findViewById() {
        this.progressLayout = (LinearLayout) findViewById(R.id.ll_grade_rule_progress);
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void init() {
        ImageView backview = (ImageView) findViewById(R.id.iv_grade_rule_back);
        backview.setOnClickListener(new CloseGradeRuleClickListener(this));

        WebView webView = (WebView) findViewById(R.id.webview_grade_rule);
        webView.setWebViewClient(new GradeRuleWebClient(this));
        webView.loadUrl(getString(R.string.gradeurl));
    }
}
