/*
 * Closes the news detail screen on click. When fromnm is exactly "YES" it first starts
 * HomeActivity, so that screen is the one shown next.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.view.View;

class NewsDetailBackListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailBackListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (activity.fromnm.equals("YES")) {
            Intent intent = new Intent(activity, HomeActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
