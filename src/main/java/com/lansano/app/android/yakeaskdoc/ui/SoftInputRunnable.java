/*
 * Shows or hides the soft keyboard for one EditText when run. A true show toggles the keyboard,
 * and a false show hides it for the field's window.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SoftInputRunnable implements Runnable {

    final NewsDetailActivity activity;
    /**
     * This is a boxed Boolean, so a null value throws NullPointerException when run unboxes it.
     */
    final Boolean show;
    final EditText input;


    SoftInputRunnable(NewsDetailActivity activity,
				EditText input, Boolean show) {
		this.activity = activity;
		this.input = input;
		this.show = show;
    }

    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.input
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (this.show.booleanValue()) {
            // toggleSoftInput flips the current state, so calling it while the keyboard is already
            // up hides it.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            // The hide call needs the field's window token, so it only has effect while the
            // EditText is attached to a window.
            inputMethodManager.hideSoftInputFromWindow(this.input
                    .getWindowToken(), 0);
        }
    }
}
