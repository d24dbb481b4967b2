/*
 * Feeds a list of disease maps to a ListView and groups the rows under letter headers taken from
 * each map's pinyin value. getView compares each row's first letter with the previous row's to
 * decide whether to show a header. getPositionForSection finds the first row for a letter so an
 * index can jump there. Rows read the keys id, jibingname and pinyin, and the list is held as
 * passed in, not copied.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DiseaseListAdapter extends BaseAdapter implements SectionIndexer {
	
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private Context context;
	
	public DiseaseListAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
		super();
		this.items = items;
		this.context = context;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> m = items.get(position);
		GlobalApp app = (GlobalApp) context.getApplicationContext();
		String locationPhrase = app.getSelectedJibingId();

		String id = m.get("id").toString();
		// The Context must be an Activity. A fresh row is inflated on every call and convertView
		// is not reused, so each row's section container starts empty.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View ret = inflater.inflate(R.layout.jblist_group, null);
		LinearLayout section = ret.findViewById(R.id.section);
		String jibingname = m.get("jibingname").toString();

		String letter = m.get("pinyin").toString();
		if (null == letter || letter.equals("")) {
			letter = "~";
		}
		// Upper-casing under Locale.US puts 'a' and 'A' in one section on any device locale; an
		// empty pinyin groups under '~'.
		char currentLetter = letter.toUpperCase(Locale.US).charAt(0);
		if (position == 0) {
			addSectionHeader(section, letter);
		} else {
			Map<String, Object> prevMap = items.get(position - 1);
			String prevLetter = prevMap.get("pinyin").toString();
			if (null == prevLetter || prevLetter.equals("")) {
				prevLetter = "~";
			}
			char prevSectionLetter = prevLetter.toUpperCase(Locale.US).charAt(0);
			// For the pinyins an, ao and bei, the header shows on rows 0 and 2, and the section is
			// hidden on row 1.
			if (currentLetter != prevSectionLetter) {
				addSectionHeader(section, letter);
			} else {
				section.setVisibility(View.GONE);
			}
		}

		TextView name = ret.findViewById(R.id.textView);
		name.setText(jibingname);

		return ret;
	}

	private void addSectionHeader(LinearLayout section, String letter) {
		TextView tv = new TextView(context);
		section.setBackgroundColor(context.getResources().getColor(R.color.topbarbg));
		tv.setTextColor(Color.BLACK);
		tv.setText(letter.substring(0, 1).toUpperCase(Locale.US));
		tv.setTextSize(20);
		tv.setPadding(5, 0, 0, 0);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		section.addView(tv);
	}

	/**
	 * '#' maps to 0, and -1 means no row has that letter; with rows an and bei, section 'B' gives
	 * 1.
	 */
	public int getPositionForSection(int section) {
		if (section == '#') {
			return 0;
		}
		for (int i = 0; i < items.size(); i++) {
			Map<String, Object> mapIndex = items.get(i);
			String name = mapIndex.get("pinyin").toString();
			// An empty pinyin counts as "~", as in getView.
			char firstChar = name.equals("") ? '~' : name.toUpperCase(Locale.US).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int arg0) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}
}
