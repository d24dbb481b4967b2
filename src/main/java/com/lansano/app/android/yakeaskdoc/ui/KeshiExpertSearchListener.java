/*
 * Starts HospExpertlistActivity with the typed expert name and this activity's hospital id and
 * name, with the department left empty.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class KeshiExpertSearchListener implements View.OnClickListener {
	private final HospkeshilistActivity activity;

	KeshiExpertSearchListener(HospkeshilistActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Blank input is not filtered here, so an empty name is passed on as well.
		String expertNameInput = activity.searchEdit.getText().toString().trim();

		Bundle bundle = new Bundle();
		bundle.putString("hospid", activity.hospId);
		bundle.putString("hospname", activity.hospName);
		bundle.putString("keshi", "");
		bundle.putString("expertname", expertNameInput);
		Intent intent = new Intent(activity, HospExpertlistActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
