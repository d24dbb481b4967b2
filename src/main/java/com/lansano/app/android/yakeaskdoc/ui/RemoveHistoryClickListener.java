/*
 * Deletes one search-history entry on click. It removes the entry by position from the in-memory
 * list, refreshes the adapter, then rewrites the stored 'history' string without the keyword using
 * SearchActivity.withoutEntry.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class RemoveHistoryClickListener implements View.OnClickListener {
    final SearchActivity.HistoryAdapter owner;
    /**
     * The position is fixed when the listener is created, so it must still point at this entry
     * when the click happens.
     */
    final int position;
    final String keyword;

    RemoveHistoryClickListener(SearchActivity.HistoryAdapter owner, int position, String keyword) {
        this.owner = owner;
        this.position = position;
        this.keyword = keyword;
    }

    public void onClick(View view) {
        this.owner.searchActivity.history.remove(this.position);
        this.owner.searchActivity.adapter.notifyDataSetChanged();
        String history = this.owner.searchActivity.prefs.getString("history", "");
        history = SearchActivity.withoutEntry(history, this.keyword);
        this.owner.searchActivity.prefs.edit().putString("history", history).commit();
    }
}
