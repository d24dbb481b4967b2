/*
 * Binds ExpertInfo items to rows inflated from hospexpertlist_group, reusing each row's
 * HospitalViewHolder stored as the view tag. Each bind writes name, grade, shangwu and id into the
 * holder's text views. It then paints the row either in the selected scheme (topbarbg background,
 * white text, ico1_2 icon) or in the plain one (white background, black text, ico1_1).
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
 * List adapter for ExpertInfo rows; the row whose id equals the app's selectedExpertId is highlighted.
 */
public class ExpertListAdapter extends ArrayAdapter<ExpertInfo> {
	private ListView listView;
	public ExpertListAdapter(Activity activity, List<ExpertInfo> experts, ListView listView) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default view creation.
		super(activity, 0, experts);
		this.listView = listView;
	}
	
	@Override
	public View getView(int position, View cachedView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		// selectedExpertId is read on every bind, so a change shows after the list is redrawn.
		String poiid = ((GlobalApp) getContext().getApplicationContext()).getSelectedExpertId();
		HospitalViewHolder views = null;
		
		// A row is inflated only when the list supplies no recycled view. The holder goes into the
		// tag so later binds skip the child lookups.
		if (cachedView == null) {
			cachedView = activity.getLayoutInflater().inflate(R.layout.hospexpertlist_group, null);
			views = new HospitalViewHolder(cachedView);
			cachedView.setTag(views);
		} else {
			views = (HospitalViewHolder) cachedView.getTag();
		}
		
		ExpertInfo expert = getItem(position);
		TextView titleView = views.getNameView();	// 名称
		titleView.setText(expert.getName());
		
		TextView panelView = views.getLevelView();
		panelView.setText(expert.getGrade());

		TextView infoView = views.getAddressView();
		infoView.setText(expert.getShangwu());
		
		TextView statusView = views.getTelView();
		
		// Looked up on every bind rather than kept in the holder.
		RelativeLayout layout = cachedView.findViewById(R.id.relhosp);
		
		views.getIdView().setText(expert.getId());
		expert.getId();
		// 当前选中的一项高亮显示
		if (expert.getId().equals(poiid)) {
			layout.setBackgroundColor(getContext().getResources().getColor(R.color.topbarbg));
			titleView.setTextColor(getContext().getResources().getColor(R.color.white));
			panelView.setTextColor(getContext().getResources().getColor(R.color.white));
			infoView.setTextColor(getContext().getResources().getColor(R.color.white));
			statusView.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			layout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			titleView.setTextColor(getContext().getResources().getColor(R.color.black));
			panelView.setTextColor(getContext().getResources().getColor(R.color.black));
			infoView.setTextColor(getContext().getResources().getColor(R.color.black));
			statusView.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		
		ImageView consultImgView = views.getConsultImage();
		// Repeats the same id test so the icon follows the highlight: ico1_2 for the selected
		// expert, ico1_1 otherwise.
		if (expert.getId().equals(poiid)) {
			consultImgView.setImageResource(R.drawable.ico1_2);
		} else {
			consultImgView.setImageResource(R.drawable.ico1_1);
		}
		
		return cachedView;
	}
	
}
