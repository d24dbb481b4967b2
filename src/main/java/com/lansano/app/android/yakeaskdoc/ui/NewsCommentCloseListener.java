/*
 * Closes the comment screen when its close view is clicked.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

/**
 * 关闭
 *
 */
class NewsCommentCloseListener implements View.OnClickListener {
    final NewsCommentActivity activity;

    NewsCommentCloseListener(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishing drops any list loaded on this screen.
        this.activity.finish();
    }
}
