package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class NewsDetailDialogCloseListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailDialogCloseListener(NewsDetailActivity paramNewsDetailActivity) {
        this.activity = paramNewsDetailActivity;
    }

    public void onClick(View paramView) {
        // Closes dialog id 0 and discards its cached instance.
        this.activity.removeDialog(0);
    }
}
