/*
 * Close button handler that finishes the region picker without setting a result or touching
 * GlobalApp.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SelectDiquCloseListener implements View.OnClickListener {
    final SelectDiqu activity;
    SelectDiquCloseListener(SelectDiqu activity) { this.activity = activity; }

    public void onClick(View view) { this.activity.finish(); }
}
