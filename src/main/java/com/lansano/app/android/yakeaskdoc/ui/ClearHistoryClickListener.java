/*
 * Clears the search history on click by emptying the in-memory list, refreshing the adapter so the
 * list shows nothing, and then wiping every key in the stored preferences.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final SearchActivity activity;
    ClearHistoryClickListener(SearchActivity activity) { this.activity = activity; }

    public void onClick(View view) {
        this.activity.history.clear();
        this.activity.adapter.notifyDataSetChanged();
        this.activity.prefs.edit().clear().commit();
    }
}
