/*
 * Shows the news detail screen's managed dialog 0 on click. NewsDetailDialogCloseListener and
 * CommentSubmitListener later remove that same dialog.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ShowDialogListener implements View.OnClickListener 
{
    final NewsDetailActivity activity;

    ShowDialogListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.showDialog(0);
    }
}
