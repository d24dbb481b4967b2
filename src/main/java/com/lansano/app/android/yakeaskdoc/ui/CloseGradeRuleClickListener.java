/*
 * Click listener that closes the grade rule screen by calling finish on the activity it was built
 * with.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class CloseGradeRuleClickListener implements View.OnClickListener {
	final GradeRuleActivity activity;
	
	CloseGradeRuleClickListener(GradeRuleActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		this.activity.finish();
	}
}
