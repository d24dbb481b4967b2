/*
 * Handles taps on region groups. The first group stands for no city limit: it clears the province,
 * stores the no-limit city label and the region-chosen flag on GlobalApp, returns the label with
 * result code 16 and finishes. Other groups only refresh the list's drawable state.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;

class SelectDiquGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SelectDiqu activity;
    SelectDiquGroupClickListener(SelectDiqu activity) { this.activity = activity; }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        parent.setSelectedGroup(groupPosition);
        String str = "";
        // the first group means "any city"
        if (groupPosition == 0) {
            GlobalApp app = (GlobalApp) this.activity.getApplicationContext();
            app.setProvince(str);
            app.setCity("不限城市");
            app.setRegionChosen(1);
            Intent intent = new Intent();
            intent.putExtra("city", "不限城市");
            this.activity.setResult(16, intent);
            this.activity.finish();
        }
        this.activity.listView.refreshDrawableState();
        // Returning false lets the list expand or collapse the tapped group as usual.
        return false;
    }
}
