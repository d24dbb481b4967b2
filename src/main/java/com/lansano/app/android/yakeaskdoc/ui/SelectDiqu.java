/*
 * Builds a two-level region picker. The group rows are a fixed "不限城市" entry, a hot-cities entry
 * with ten fixed cities, and then one row per province read from the city table of a local SQLite
 * file, each with its cities as children. onCreate first fills missing values on the GlobalApp
 * object: screen size, empty location strings, installation id and zeroed selection fields. It
 * then calls loadCityData to fill groupData and childData, which CityExpandableAdapter reads by
 * index. Group i owns childData entry i, so the two lists must always be appended in step. Group
 * clicks, child clicks and the back image are handled by separate listener classes that are built
 * with this activity.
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

/**
 * 选择城市列别
 */
public class SelectDiqu extends BaseActivity {
	
	ExpandableListView listView;
	/**
	 * One map per group row, holding its label under the key "group".
	 */
	List<Map<String,String>> groupData;
	/**
	 * One list per group, in the same order as groupData, each map holding a label under the key
	 * "child".
	 */
	List<List<Map<String,String>>> childData;

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectdiqu);
		GlobalApp app =(GlobalApp)getApplicationContext();
		try{
			// A null city marks first setup on this application object. Screen size is recorded
			// once, and city is set to "" so this block is skipped afterwards.
			if(app.getCity()==null){
				DisplayMetrics dm = new DisplayMetrics();
		      	getWindowManager().getDefaultDisplay().getMetrics(dm);
		      	app.setScreenWidth(dm.widthPixels);
				app.setScreenHeight(dm.heightPixels);
				app.setCity("");		
			}
			if(app.getProvince()==null){
				app.setProvince("");
			}
			if(app.getStreet()==null){
				app.setStreet("");
			}
			// The null district also gates setting the installation id and zeroing the region and
			// selection fields. Since district becomes "", this runs once while the application
			// object lives.
			if(app.getDistrict()==null){
				app.setDistrict("");
				String sid = InstallationId.getInstallationId(this);
		      	// The installation id is stored with every hyphen and space removed.
		      	String ak = sid.replaceAll("-", "").replaceAll(" ","");
				app.setInstallationId(ak);
				app.setRegionChosen(0);
				app.setTimestamp("0");
				app.setSelectedFavoriteId("0");
				app.setSelectedHistoryId("0");
			}
		}catch (Exception e) {
		}
		listView = (ExpandableListView) findViewById(R.id.expandlistview);
		// A transparent cache color hint stops the list from painting its default cache color
		// behind rows while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The color resource is read as a string and parsed, so it must hold a form
		// Color.parseColor accepts, such as "#RRGGBB".
		listView.setBackgroundColor(Color.parseColor(getString(R.color.white)));
		findViewById(R.id.imgfanhuiid).setOnClickListener(new SelectDiquCloseListener(this));
		groupData = new ArrayList<Map<String, String>>();
		childData = new ArrayList<List<Map<String,String>>>();
		// The data must be loaded before the adapter is built; the adapter's overrides read these
		// same outer lists by index.
		loadCityData();
		// The from/to arrays map the "group" and "child" keys to the two TextViews, and the
		// overridden view methods bind the same keys themselves.
		CityExpandableAdapter adapter = new CityExpandableAdapter(SelectDiqu.this,
				groupData,R.layout.expandabelistview_groups,new String[]{"group"},new int[]{R.id.textGroup},
				childData,R.layout.expandablelistview_child,new String[]{"child"},new int[]{R.id.textChild});
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new SelectDiquGroupClickListener(this));
		listView.setOnChildClickListener(new SelectDiquChildClickListener(this));
		
	}
	
	/**
	 * 加载城市
	 */
	private void loadCityData(){
		Map<String,String> m_group = new HashMap<String, String>();
		Map<String,String> c_group1 = new HashMap<String, String>();
		m_group.put("group", "不限城市");
		c_group1.put("group", "热点城市    ★");
		// These two fixed groups take indices 0 and 1, so province groups start at index 2.
		groupData.add(m_group);
		groupData.add(c_group1);
		Map<String, String> cc = new HashMap<String, String>();
		Map<String, String> bj = new HashMap<String, String>();
		cc.put("child", "不限城市");
		List<Map<String,String>> cchild= new ArrayList<Map<String,String>>();
		cchild.add(cc);
		List<Map<String,String>> gchild= new ArrayList<Map<String,String>>();
		bj.put("child", "北京市");
		Map<String, String> sh = new HashMap<String, String>();
		sh.put("child", "上海市");
		Map<String, String> gz = new HashMap<String, String>();
		Map<String, String> sz = new HashMap<String, String>();
		Map<String, String> jn = new HashMap<String, String>();
		Map<String, String> sjz = new HashMap<String, String>();
		Map<String, String> ty = new HashMap<String, String>();
		Map<String, String> hz = new HashMap<String, String>();
		Map<String, String> cd = new HashMap<String, String>();
		Map<String, String> zz = new HashMap<String, String>();
		gz.put("child", "广州市");
		sz.put("child", "深圳市");
		jn.put("child", "济南市");
		sjz.put("child", "石家庄市");
		ty.put("child", "太原市");
		hz.put("child", "杭州市");
		cd.put("child", "成都市");
		zz.put("child", "郑州市");
		gchild.add(bj);
		gchild.add(sh);
		gchild.add(gz);
		gchild.add(sz);
		gchild.add(jn);
		gchild.add(sjz);
		gchild.add(ty);
		gchild.add(hz);
		gchild.add(cd);
		gchild.add(zz);
		// The child lists are appended in the same order as their groups, keeping index i of both
		// lists aligned.
		childData.add(cchild);
		childData.add(gchild);
		
        // The helper is given an absolute path to a database file inside this app's private data
        // directory.
        AskdocDbHelper mDbHelper = new AskdocDbHelper(this,"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // DISTINCT returns each province once, ordered by the area and sequence columns of the
        // city rows.
        final String group="SELECT DISTINCT province_name from city ORDER BY areacode,areacodeseq,cityseq ";
        Cursor cursor = db.rawQuery(group, null);
        String pcname;
        Cursor ccursor;
        while (cursor.moveToNext()) {
        	pcname = cursor.getString(0);
        	Map<String, String> m_p = new HashMap<String, String>();
        	m_p.put("group", pcname);
        	List<Map<String,String>> m_cd = new ArrayList<Map<String,String>>();
        	// 直辖市和特别行政区没有"全省范围"
        	if("北京市,上海市,天津市,重庆市,香港特别行政区,澳门特别行政区".indexOf(pcname)==-1){
        		Map<String, String> m_c = new HashMap<String, String>();
            	m_c.put("child", "全省范围");
            	m_cd.add(m_c);
        	}
        	final String child="SELECT city_name from city where province_name=? ORDER BY cityseq ";
            // One query per province, with the name bound as a parameter rather than joined into
            // the SQL.
            ccursor = db.rawQuery(child, new String[]{pcname});
            while (ccursor.moveToNext()){
            	String city = ccursor.getString(0);
            	Map<String, String> m_c = new HashMap<String, String>();
            	m_c.put("child", city);
            	m_cd.add(m_c);
            }
            // Each child cursor is closed before the next province opens a new one.
            ccursor.close();
            groupData.add(m_p);
            childData.add(m_cd);
        }
        cursor.close();
        // Labels are copied into the maps as strings, so the adapter needs no open database after
        // this point.
        db.close();
	}
	
	private class CityExpandableAdapter extends SimpleExpandableListAdapter {

		
		/**
		 * Both constructors pass straight to SimpleExpandableListAdapter; onCreate uses this one.
		 */
		public CityExpandableAdapter(Context context,
				List<? extends Map<String, ?>> groupData, int groupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, String[] childFrom, int[] childTo) {
			super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom,
					childTo);
		}

		public CityExpandableAdapter(Context context,
				List<? extends Map<String, ?>> groupData,
				int expandedGroupLayout, int collapsedGroupLayout,
				String[] groupFrom, int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout, int lastChildLayout, String[] childFrom,
				int[] childTo) {
			super(context, groupData, expandedGroupLayout, collapsedGroupLayout, groupFrom, groupTo, childData,
					childLayout, lastChildLayout, childFrom, childTo);
		}
		
		
		/**
		 * A new group view is inflated on every call without reusing convertView. The right-hand
		 * arrow drawable reflects whether the group is expanded.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			LayoutInflater myI = LayoutInflater.from(SelectDiqu.this.getBaseContext());
			View iView = myI.inflate(R.layout.expandabelistview_groups,null);
			TextView tv = (TextView)iView.findViewById(R.id.textGroup);
			Map<String, String> item = new HashMap<String, String>();
			item = groupData.get(groupPosition);
			tv.setText(item.get("group"));
			if(isExpanded){
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_up_down_sel, 0);
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.city_left_right_sel, 0);
			}
			
			return iView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Ids are positions, and the lists are not changed after loading, so a given id keeps
		 * pointing at the same row.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			Map<String, String> item = new HashMap<String, String>();
			item = groupData.get(groupPosition);
			return item;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<Map<String,String>> item = new ArrayList<Map<String,String>>();
			item = childData.get(groupPosition);
			return item.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater myI = LayoutInflater.from(SelectDiqu.this.getBaseContext());
			View iView = myI.inflate(R.layout.expandablelistview_child,null);
			TextView tv = (TextView)iView.findViewById(R.id.textChild);
			List<Map<String,String>> item = new ArrayList<Map<String,String>>();
			Map<String, String> item2 = new HashMap<String, String>();
			item = childData.get(groupPosition);
			item2 = item.get(childPosition);
			tv.setText(item2.get("child"));
			
			return iView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// The id is only the position within its group, so children of different groups share
			// ids.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<Map<String,String>> item = new ArrayList<Map<String,String>>();
			Map<String, String> item2 = new HashMap<String, String>();
			item = childData.get(groupPosition);
			item2 = item.get(childPosition);
			return item2;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		
	}
}
