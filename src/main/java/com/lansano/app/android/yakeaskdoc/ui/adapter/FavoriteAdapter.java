/*
 * List adapter that draws favorite records into fav_group rows; each record is a map with objid,
 * objectname, favoriteName and createTime keys. A row is highlighted when its objid matches the
 * selected favorite id held by GlobalApp. Its delete icon shows only while MyCollectActivity's
 * static hospitalEditMode flag is set. Each bind attaches a fresh FavoriteDeleteClickListener
 * carrying that row's position and objid.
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
import java.util.Map;

public class FavoriteAdapter extends BaseAdapter{
	Context context;
	ArrayList<HashMap<String, Object>> items;
    private LayoutInflater inflater;
	public FavoriteAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		this.context = context;
		this.items = items;
		 this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, so row data has to be read from the items list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Both the edit flag and the selected id are read on every bind, so calling
		// notifyDataSetChanged after changing either one restyles all visible rows.
		boolean edit = MyCollectActivity.hospitalEditMode;
		String selectedId = ((GlobalApp) context.getApplicationContext()).getSelectedFavoriteId();  	
		// A recycled row is reused unchanged, and everything below is set again for the new
		// position.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.fav_group, null);
		}
		Map<String,Object> map = items.get(position);
		String objectId = map.get("objid").toString();
		TextView titleText = (TextView)convertView.findViewById(R.id.title);
		TextView timeText = (TextView)convertView.findViewById(R.id.txttime);
		TextView favNameText = (TextView)convertView.findViewById(R.id.txtfavname);
		ImageView imgdel = (ImageView)convertView.findViewById(R.id.imgdel);
		ImageView arrow = (ImageView)convertView.findViewById(R.id.arrow);
		RelativeLayout rel = (RelativeLayout)convertView.findViewById(R.id.reltop);
	
		titleText.setText(map.get("objectname").toString());
		favNameText.setText("["+map.get("favoriteName").toString()+"]");    		
		timeText.setText("收藏时间："+map.get("createTime").toString());
	
		// Both branches set the background, all three text colours and the arrow icon. A recycled
		// row that was highlighted is therefore fully repainted when it is no longer the selected
		// one.
		if(selectedId.equals(objectId)){
			
	    	rel.setBackgroundColor(context.getResources().getColor(R.color.topbarbg));
	    	titleText.setTextColor(context.getResources().getColor(R.color.white));
	    	timeText.setTextColor(context.getResources().getColor(R.color.white));
	    	favNameText.setTextColor(context.getResources().getColor(R.color.white));
	    	arrow.setImageResource(R.drawable.ico1_2);
	    }else{
	    	
	    	rel.setBackgroundColor(context.getResources().getColor(R.color.white));
	    	titleText.setTextColor(context.getResources().getColor(R.color.black));
	    	timeText.setTextColor(context.getResources().getColor(R.color.black));
	    	favNameText.setTextColor(context.getResources().getColor(R.color.black));
	    	arrow.setImageResource(R.drawable.ico1_1);
	    }
		
		if(edit){			
			imgdel.setVisibility(View.VISIBLE);			
		}else{
			imgdel.setVisibility(View.GONE);    			
		}
		// The listener is rebuilt on each bind so it always holds the position and objid of the
		// row now shown in this view.
		imgdel.setOnClickListener(new FavoriteDeleteClickListener(this,position,objectId));		
		return convertView;
	}
}
