/*
 * Removes the news detail screen's managed dialog 0 on click, the same dialog
 * CommentSubmitListener removes after a submission.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class NewsDetailDialogCloseListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    NewsDetailDialogCloseListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.removeDialog(0);
    }
}
