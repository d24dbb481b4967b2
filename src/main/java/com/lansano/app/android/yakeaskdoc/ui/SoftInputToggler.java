/*
 * Shows or hides the soft keyboard for the comment input; meant to be posted so it runs once the
 * input is attached to a window.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 切换软件盘状态
 *
 */
class SoftInputToggler implements Runnable {
    final NewsCommentActivity activity;
    final EditText input;
    /**
     * Unboxed in run, so it must not be null.
     */
    final Boolean showKeyboard;

    SoftInputToggler(NewsCommentActivity activity, EditText input, Boolean showKeyboard) {
        this.activity = activity;
        this.input = input;
        this.showKeyboard = showKeyboard;
    }

    @Override 
    public void run() {
        InputMethodManager mgr = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(this.showKeyboard){
        	// toggleSoftInput flips the current state, so it shows the keyboard only if it was
        	// hidden. HIDE_NOT_ALWAYS limits which later hide requests close it.
        	mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        else{
        	// Needs the input's window token, which exists only after the view is attached; this
        	// is why the runnable is posted, not called directly.
        	mgr.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }
}
