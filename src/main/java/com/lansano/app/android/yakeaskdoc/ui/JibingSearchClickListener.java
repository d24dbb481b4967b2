package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Search button click listener for Jibing list.
 * Hides the keyboard, stores the trimmed search text and starts the search task.
 */
class JibingSearchClickListener implements View.OnClickListener {

    final JibingActivity activity;

    JibingSearchClickListener(JibingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        ((InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        activity.searchEdit.getWindowToken(), 0);
        String searchListString = activity.searchEdit.getText().toString().trim();
        // A blank or whitespace-only entry also clears the field on screen.
        if (searchListString.equals("")) {
            activity.searchEdit.setText("");
        }
        // An empty keyword is still stored and searched; a new DiseaseListTask runs on every click.
        activity.searchKeyword = searchListString.trim();
        activity.new DiseaseListTask().execute();
    }
}
