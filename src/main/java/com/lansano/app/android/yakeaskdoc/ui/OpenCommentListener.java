/*
 * Opens NewsCommentActivity for the current article on click. It passes the activity's id as
 * "newsid", typeid as "newstype" and typename as "typename". Note that the typeid field travels
 * under the key "newstype".
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenCommentListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    OpenCommentListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity,
                NewsCommentActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("newsid", activity.id);
        bundle.putString("newstype", activity.typeid);
        bundle.putString("typename", activity.typename);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
