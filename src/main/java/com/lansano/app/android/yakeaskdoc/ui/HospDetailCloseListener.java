package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

class HospDetailCloseListener implements View.OnClickListener {

	final HospDetailActivity hospDetailActivity;

	HospDetailCloseListener(HospDetailActivity inpatientDetailActivity) {
		this.hospDetailActivity = inpatientDetailActivity;
	}

	@Override
	public void onClick(View v) {
		hospDetailActivity.removeDialog(HospDetailActivity.PROGRESS);
	}
}
