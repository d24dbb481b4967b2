/*
 * Binds KeshiInfo titles to rows inflated from hospkeshilist_group, reusing a HospitalViewHolder
 * stored in each row's tag. Every bind rereads selectedKeshi from GlobalApp and repaints the row,
 * so a changed selection shows once the list is redrawn. The selected row gets the topbarbg
 * background, white title and ico1_2 icon; the others get white, black and ico1_1.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.util.List;

/**
 * Department list adapter; the selection is found by comparing the 1-based position with the app's
 * selectedKeshi string.
 */
public class KeshiListAdapter extends ArrayAdapter<KeshiInfo> {
	private ListView listView;
	public KeshiListAdapter(Activity activity, List<KeshiInfo> storeItems, ListView listView) {
		super(activity, 0, storeItems);
		this.listView = listView;
	}
	
	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		String selectedKeshi = ((GlobalApp) getContext().getApplicationContext()).getSelectedKeshi();
		HospitalViewHolder views = null;
		
		if (cachedView == null) {
			cachedView = activity.getLayoutInflater().inflate(R.layout.hospkeshilist_group, null);
			views = new HospitalViewHolder(cachedView);
			cachedView.setTag(views);
		} else {
			views = (HospitalViewHolder) cachedView.getTag();
		}
		
		KeshiInfo store = getItem(position);
		TextView titleView = views.getNameView();	// 科室
		titleView.setText(store.getTitle());
		
		RelativeLayout layout = (RelativeLayout)cachedView.findViewById(R.id.relhosp);
		// 选中项按从1开始的位置比较
		int id = position + 1;
		
		// Position 2 gives "3", which matches only a selectedKeshi of exactly "3". A null
		// selection, or a value like "03", matches no row. Both branches set colors so a recycled
		// row loses any old highlight.
		if (String.valueOf(id).equals(selectedKeshi)) {
			layout.setBackgroundColor(getContext().getResources().getColor(R.color.topbarbg));
			titleView.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			titleView.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		
		ImageView consultImgView = views.getConsultImage();
		if (String.valueOf(id).equals(selectedKeshi)) {
			consultImgView.setImageResource(R.drawable.ico1_2);
		} else {
			consultImgView.setImageResource(R.drawable.ico1_1);
		}
		
		return cachedView;
	}
}
