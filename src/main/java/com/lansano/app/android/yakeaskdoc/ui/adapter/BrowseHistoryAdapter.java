/*
 * Feeds a ListView of browse-history rows, each held as a map with the keys "objid", "objectname"
 * and "createTime". Each row shows the name and time. A row is highlighted when its objid matches
 * the selected history id kept in GlobalApp. The delete icon is shown only while
 * MyCollectActivity's static consultEditMode flag is set. Each delete icon gets a
 * DeleteRecordListener built with this adapter, the row position and the id, and getCount follows
 * the list size.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.MyCollectActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 浏览我的浏览列表
 */
public class BrowseHistoryAdapter extends BaseAdapter {
	Context context;

	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in, so changes the caller makes to this list are what getCount
	 * and getView see.
	 */
	ArrayList<HashMap<String, Object>> items;
	public BrowseHistoryAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}


	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Both the edit flag and the selected id are read anew for every row, so changes show once
		// the list rebinds its rows.
		boolean editMode=MyCollectActivity.consultEditMode;
		String selectedId=((GlobalApp) context.getApplicationContext()).getSelectedHistoryId();
		if (convertView == null) {
			// A recycled row comes back with its old styling, which is why every branch below sets
			// colors, icon and visibility explicitly.
			convertView = inflater.inflate(R.layout.liulan_group, null);
		}

		 HashMap<String, Object> item=items.get(position);

		// get returns null for a missing key, so toString throws if a map lacks "objid"; the same
		// holds for "objectname" and "createTime".
		final String id = item.get("objid").toString();
		TextView txtHos = (TextView) convertView.findViewById(R.id.title);
		TextView txttime=(TextView) convertView.findViewById(R.id.txttime);
		ImageView imgdel=(ImageView) convertView.findViewById(R.id.imgdel);
		ImageView arrow=(ImageView) convertView.findViewById(R.id.arrow);
		RelativeLayout rl=(RelativeLayout) convertView.findViewById(R.id.reltop);
		txtHos.setText(item.get("objectname").toString());
		txttime.setText("咨询时间："+ item.get("createTime").toString());
		// The row whose objid equals the app's current selected id is highlighted with the top
		// bar color and the alternate arrow icon; all other rows get white background and black
		// text.
		if(selectedId.equals(id)){
			rl.setBackgroundColor(context.getResources().getColor(R.color.topbarbg));
			txtHos.setTextColor(context.getResources().getColor(R.color.white));
			txttime.setTextColor(context.getResources().getColor(R.color.white));
			arrow.setImageResource(R.drawable.ico1_2);
		}else{
			rl.setBackgroundColor(context.getResources().getColor(R.color.white));
			txtHos.setTextColor(context.getResources().getColor(R.color.black));
			txttime.setTextColor(context.getResources().getColor(R.color.black));
			arrow.setImageResource(R.drawable.ico1_1);
		}

		// Visibility is set in both branches so a recycled row never keeps the delete icon from a
		// previous mode.
		if(editMode){
			imgdel.setVisibility(View.VISIBLE);
		}else{
			imgdel.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, replacing the one left from the row's previous
		// position.
		imgdel.setOnClickListener(new DeleteRecordListener(this, position, id));
		 return convertView;

	}
}
