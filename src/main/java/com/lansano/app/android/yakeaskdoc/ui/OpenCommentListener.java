package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenCommentListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    OpenCommentListener(NewsDetailActivity paramNewsDetailActivity) {
        this.activity = paramNewsDetailActivity;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity,
                NewsCommentActivity.class);

        Bundle localBundle = new Bundle();
        // These keys must match what NewsCommentActivity reads. The values may still be null if
        // the detail has not loaded yet.
        localBundle.putString("newsid", activity.id);
        localBundle.putString("newstype", activity.typeid);
        localBundle.putString("typename", activity.typename);
        localIntent.putExtras(localBundle);
        activity.startActivity(localIntent);
    }
}
