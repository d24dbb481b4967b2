package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ShowDialogListener implements View.OnClickListener 
{
    final NewsDetailActivity activity;

    ShowDialogListener(NewsDetailActivity paramNewsDetailActivity) {
        this.activity = paramNewsDetailActivity;
    }

    public void onClick(View paramView) {
        // Opens dialog id 0, the comment dialog that the close and submit listeners remove.
        this.activity.showDialog(0);
    }
}
