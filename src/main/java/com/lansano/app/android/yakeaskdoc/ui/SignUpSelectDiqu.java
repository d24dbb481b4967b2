/*
 * Lets the user pick a province and city from the local city table, shown as an expandable list.
 * onCreate first replaces any null location field in the application with "". When district is
 * null, it also stores the installation id with dashes and spaces removed and resets the region,
 * timestamp, favorite and history ids to zero. loadCities then fills groupData and childData in
 * parallel, and CityListAdapter reads those two lists directly. Closing the screen and clicking a
 * city are handled by separate listener classes.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.InstallationId;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpSelectDiqu extends BaseActivity{
	
	private ExpandableListView listView;
	/**
	 * Each entry maps "group" to one province name.
	 */
	List<Map<String, String>> groupData;
	/**
	 * Index i holds the "child"-to-city maps for province i of groupData, so the two lists must
	 * stay the same length and in the same order.
	 */
	List<List<Map<String, String>>> childData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectdiqu);
		GlobalApp app = (GlobalApp)getApplicationContext();
		try {
			// Screen width and height are recorded only inside this branch, that is, when no city
			// is known yet.
			if (app.getCity() == null){
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				app.setScreenWidth(Integer.valueOf(metrics.widthPixels));
				app.setScreenHeight(Integer.valueOf(metrics.heightPixels));				
				app.setCity("");
			}
			if (app.getProvince() == null){
				app.setProvince("");
			}
			if (app.getStreet() == null){
				app.setStreet("");
			}
			// Besides clearing district, this null check also controls the installation-id setup
			// and the resets below.
			if (app.getDistrict() == null){
				app.setDistrict("");

				String installationId = InstallationId.getInstallationId(
						SignUpSelectDiqu.this).replaceAll("-", "")
						.replaceAll(" ", "");
				app.setInstallationId(installationId);
				
				app.setRegionChosen(0);
				app.setTimestamp("0");
				app.setSelectedFavoriteId("0");
				app.setSelectedHistoryId("0");
			}
		}catch (Exception exception) {
				
		}	
		
		listView = findViewById(R.id.expandlistview);
		listView.setCacheColorHint(0);
		listView.setBackgroundColor(Color.parseColor(getString(R.color.white)));
	
		
		View closeImage = findViewById(R.id.imgfanhuiid);
		closeImage.setOnClickListener(new SignUpSelectDiquCloseListener(this));
		
		groupData = new ArrayList<Map<String,String>>();
		childData = new ArrayList<List<Map<String,String>>>();
		
		// The lists must be filled before the adapter is built, because the adapter reads them on
		// every call.
		loadCities();
		CityListAdapter cityListAdapter = new CityListAdapter(SignUpSelectDiqu.this, groupData, R.layout.expandabelistview_groups, new String[]{ "group" },new int[] { R.id.textGroup }, childData, R.layout.expandablelistview_child, new String[] { "child" }, new int[] { R.id.textChild });
	    listView.setAdapter(cityListAdapter);
	    listView.setOnChildClickListener(new SignUpSelectDiquChildClickListener(SignUpSelectDiqu.this));
	}

	private void loadCities() {
		AskdocDbHelper dbHelper = new AskdocDbHelper(this,
				"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Each province comes out once; for every province a second query fetches its cities,
		// giving one query plus one per province.
		Cursor provinceCursor = db.rawQuery("SELECT DISTINCT province_name from city ORDER BY areacode,areacodeseq,cityseq ", null);
		String provinceName;
		String cityName;
		Map<String, String> map;
		while (provinceCursor.moveToNext()) {
			provinceName = provinceCursor.getString(0);
			map = new HashMap<String, String>();
			map.put("group", provinceName);
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			// Cities are matched by exact province name and ordered by cityseq.
			String citySql = "SELECT city_name from city where province_name='"
					+ provinceName
					+ "'"
					+ " ORDER BY cityseq ";
			Cursor cityCursor = db.rawQuery(citySql, null);
			Map<String, String> map2;
			while (cityCursor.moveToNext()) {
				cityName = cityCursor.getString(0);
				map2 = new HashMap<String, String>();
				map2.put("child", cityName);
				list.add(map2);
			}
			cityCursor.close();
			// The province and its city list are added together, so matching indexes line up.
			groupData.add(map);
			childData.add(list);
		}
		provinceCursor.close();
		// The database is closed only after both cursors are closed.
		db.close();
	}
	
	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}
	
	/**
	 * The adapter ignores the lists given to its constructor and reads the activity's groupData
	 * and childData; each row view is inflated new, without using convertView.
	 */
	private class CityListAdapter extends SimpleExpandableListAdapter{

		public CityListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo, childData,
					childLayout, childFrom, childTo); 
		}

		public CityListAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				int groupExpandedLayout, String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, int childExpandedLayout, String[] childFrom,
				int[] childTo) {
			super(context, groupData, groupLayout, groupExpandedLayout, groupFrom,
					groupTo, childData, childLayout, childExpandedLayout, childFrom,
					childTo);
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.expandabelistview_groups, null);
			TextView tvGroup = v.findViewById(R.id.textGroup);
			Map<String,String> map = new HashMap<String,String>();
			map = groupData.get(groupPosition);
			tvGroup.setText(map.get("group"));
			// The arrow drawable follows the expanded state: one icon for open groups, another for
			// closed ones.
			if(isExpanded)
				tvGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_up_down_sel, 0);
			else
				tvGroup.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_left_right_sel, 0);
			return v;
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			// Group ids are plain positions, and hasStableIds reports them as stable.
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			Map<String,String> mapGroup = new HashMap<String,String>();
			mapGroup = groupData.get(groupPosition);
			return mapGroup;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<Map<String,String>> listChild= new ArrayList<Map<String,String>>();
			listChild = childData.get(groupPosition);
			return listChild.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(getBaseContext()).inflate(R.layout.expandablelistview_child, null);
			TextView tvGroup = v.findViewById(R.id.textChild);
			List<Map<String,String>> listChild = new ArrayList<Map<String,String>>();
			Map<String,String> mapChild = new HashMap<String,String>();
			
			listChild = childData.get(groupPosition);
			mapChild = listChild.get(childPosition);
			tvGroup.setText(mapChild.get("child"));
			return v;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are only the child position, so children in different groups share ids;
			// for example, the first city of every province has id 0.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Map<String,String>> childList = new ArrayList<Map<String,String>>();
			Map<String,String> mapChild = new HashMap<String,String>();
			childList = childData.get(groupPosition);
			mapChild = childList.get(childPosition);
			return mapChild;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}
}
