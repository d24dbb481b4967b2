/*
 * Removes the comment screen's managed dialog 0 on click, so a later showDialog(0) builds it
 * afresh.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class NewsCommentDialogCloseListener implements View.OnClickListener {
    final NewsCommentActivity activity;

    NewsCommentDialogCloseListener(NewsCommentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.removeDialog(0);
    }
}
