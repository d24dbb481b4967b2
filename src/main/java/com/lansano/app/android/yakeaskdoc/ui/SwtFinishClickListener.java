/*
 * Click handler that just finishes SwtActivity, with no result and no cleanup.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class SwtFinishClickListener implements View.OnClickListener {
	final SwtActivity activity;
	SwtFinishClickListener(SwtActivity activity) { this.activity = activity; }

	public void onClick(View view) { this.activity.finish(); }
}
