/*
 * Returns the picked province and city to the sign-up screen. The province is the tapped group's
 * 'group' value and the city is the child's 'child' value; both are sent as extras with RESULT_OK
 * before the picker finishes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.Map;

class SignUpSelectDiquChildClickListener implements ExpandableListView.OnChildClickListener {
	final SignUpSelectDiqu activity;
	SignUpSelectDiquChildClickListener(SignUpSelectDiqu activity) { this.activity = activity; }

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Map<String, String> map = this.activity.childData.get(groupPosition).get(childPosition);
		parent.setSelectedChild(groupPosition, childPosition, true);
		String province = this.activity.groupData.get(groupPosition).get("group");
		String city = map.get("child");
		Intent intent = new Intent();
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		// Unlike the other picker there is no special-casing of names.
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
		// Returning false leaves the child click unconsumed, and the activity is already
		// finishing.
		return false;
	}
}
