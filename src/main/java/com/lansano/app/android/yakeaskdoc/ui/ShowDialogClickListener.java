/*
 * Opens the comment entry dialog when the bound view is clicked.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final NewsCommentActivity activity;

    ShowDialogClickListener(NewsCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Id 0 is the same managed dialog that SubmitCommentClickListener removes after a submit,
        // so each open creates it fresh.
        this.activity.showDialog(0);
    }
}
