/*
 * Starts a disease search when Enter is pressed in the search field. It hides the soft keyboard,
 * stores the trimmed text in activity.searchKeyword, and runs a new DiseaseListTask for each
 * press.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Search key listener for Jibing list.
 * On Enter key down: hides the keyboard, stores the trimmed search text
 * and starts the search task.
 */
class JibingSearchKeyListener implements View.OnKeyListener {

    final JibingActivity activity;

    JibingSearchKeyListener(JibingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN counts, so one Enter press, which delivers both down and up events,
        // triggers one search.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
            String st = activity.searchEdit.getText().toString().trim();
            // Whitespace-only input clears the field, but the empty keyword is still stored and
            // searched.
            if (st.equals("")) {
                activity.searchEdit.setText("");
            }
            activity.searchKeyword = st.trim();
            activity.new DiseaseListTask().execute();
        }
        // Returning false leaves the event unconsumed, so the view's default key handling still
        // runs.
        return false;
    }
}
