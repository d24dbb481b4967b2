package com.lansano.app.android.yakeaskdoc.ui;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows or hides the soft keyboard for one EditText; show selects which branch runs.
 */
class SoftInputRunnable implements Runnable {

    final NewsDetailActivity activity;
    final Boolean show;
    final EditText input;


    SoftInputRunnable(NewsDetailActivity paramNewsDetailActivity,
				EditText paramEditText, Boolean paramBoolean) {
		this.activity = paramNewsDetailActivity;
		this.input = paramEditText;
		this.show = paramBoolean;
    }

    public void run() {
        InputMethodManager localInputMethodManager = (InputMethodManager) this.input
                .getContext().getSystemService("input_method");
        if (this.show.booleanValue()) {
            // toggleSoftInput flips the current state, so calling it while the keyboard is already
            // up hides it. The flag 2 is HIDE_NOT_ALWAYS.
            localInputMethodManager.toggleSoftInput(0, 2);
        } else {
            // This uses the field's window token, so it has an effect only while the field is
            // attached to a window.
            localInputMethodManager.hideSoftInputFromWindow(this.input
                    .getWindowToken(), 0);
        }
    }
}
