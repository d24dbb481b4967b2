/*
 * Handles picking a city in the region list. It reads the group's province and the child's city,
 * clears the province when the city appears in a list of municipalities and special regions, and
 * may look up a hot city's province in the local city table. The result is stored on GlobalApp
 * with the region-chosen flag set and returned to the caller with result code 16, then the screen
 * closes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SelectDiquChildClickListener implements ExpandableListView.OnChildClickListener {
    final SelectDiqu activity;
    SelectDiquChildClickListener(SelectDiqu activity) { this.activity = activity; }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Map<String, String> map = new HashMap();

        List list = new ArrayList();
        map = this.activity.childData.get(groupPosition).get(childPosition);
        parent.setSelectedChild(groupPosition, childPosition, true);
        HashMap groupMap = new HashMap();
        String _province = this.activity.groupData.get(groupPosition).get("group");
        String _city = map.get("child");

        // municipalities and special administrative regions carry no province
        String cityNames = "北京市,上海市,天津市,重庆市,香港特别行政区,澳门特别行政区";
        // indexOf matches substrings, so both '北京市' and '北京' are found in the list and clear the
        // province.
        if (cityNames.indexOf(_city) > -1)
            _province = "";
        if (_city == "全省范围")
            _city = "";
        // a hot city: look up its province in the local database
        if (_province == "热点城市    ★") {
            String strDbPath = "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db";
            AskdocDbHelper dbHelper = new AskdocDbHelper(this.activity, strDbPath);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT  province_name from city where city_name=? limit 1 ", new String[]{_city});
            // limit 1 yields at most one row; with no matching row the province keeps the group
            // label.
            while (cursor.moveToNext()) {
                _province = cursor.getString(0);
            }
            cursor.close();
            db.close();
        }
        GlobalApp locationApp = (GlobalApp) this.activity.getApplicationContext();
        locationApp.setProvince(_province);
        locationApp.setCity(_city);
        locationApp.setRegionChosen(1);

        Intent intent = new Intent();
        // When the city is empty, the province name is sent under 'city' instead, so the caller
        // still gets a name.
        if ("".equals(_city))
            intent.putExtra("city", _province);
        else
            intent.putExtra("city", _city);
        this.activity.setResult(16, intent);
        this.activity.finish();
        // Returning false leaves the click unconsumed.
        return false;
    }
}
