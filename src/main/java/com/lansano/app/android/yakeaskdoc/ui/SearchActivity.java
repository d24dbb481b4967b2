/*
 * Keeps a most-recent-first list of search terms and returns a chosen term to the calling screen.
 * The terms are stored in private shared preferences as one comma-terminated string under
 * "history" and shown in a list whose footer holds a clear button. init reads and splits the
 * stored string into the history list that HistoryAdapter renders. A typed search or a tapped row
 * goes through saveSearchHistory, which moves the term to the front of the stored string. The term
 * is then placed in the result intent as "wd" with result code 13, and the activity finishes. The
 * in-memory list is loaded only in init; saveSearchHistory writes to preferences alone.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

import java.util.ArrayList;

/**
 * 群组搜索
 */
public class SearchActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private EditText searchEdit;
	private ImageView backButton;
	private TextView searchButton;
	private ListView listView;
	
	SharedPreferences prefs;
	HistoryAdapter adapter;
	/**
	 * Terms in display order; row index n of the list shows history.get(n), and onItemClick
	 * depends on that match.
	 */
	ArrayList<String> history;
	
	class HistoryAdapter extends BaseAdapter {
		final SearchActivity searchActivity = SearchActivity.this;
		
		class ViewHolder {
			TextView titleView;
			ImageView deleteView;
		}
		
		private HistoryAdapter() {
		}
		
		@Override
		public int getCount() {
			return history.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the term, so callers read terms from history
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when no recycled view is offered; the ViewHolder in its
			// tag saves the findViewById lookups on reuse.
			if(convertView == null) {
				convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_item, null);
				holder = new ViewHolder();
				if(convertView != null) {
					holder.titleView = (TextView) convertView.findViewById(R.id.tv_search_wd);
					holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_search_del);
				}
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			String title = history.get(position);
			holder.titleView.setText(title);
			// A fresh listener is created on every bind because a recycled row can show a
			// different position and title than before.
			OnClickListener clickListener = new RemoveHistoryClickListener(this, position, title);
			holder.deleteView.setOnClickListener(clickListener);
			return convertView;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		searchEdit = (EditText) findViewById(R.id.edt_search_wd);
		backButton = (ImageView) findViewById(R.id.iv_search_back);
		searchButton = (TextView) findViewById(R.id.tv_search);
		listView = (ListView) findViewById(R.id.lv_search);
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void init() {
		prefs = getSharedPreferences("search_history", Context.MODE_PRIVATE);
		// This local variable shadows the field, which is why the list below is reached through
		// this.history.
		final String history = prefs.getString("history", "");
		
		this.history = new ArrayList<String>();
		if(!"".equals(history)) {
			// String.split drops trailing empty strings, so "abc,def," yields two terms, not three
			// with an empty one.
			final String[] historys = history.split(",");
			for (String string : historys) {
				this.history.add(string);
			}
		}
		
		View footerView = LayoutInflater.from(this).inflate(R.layout.search_footer, null);
		// The footer row sits at index history.size(), after all terms, which is the bound that
		// onItemClick checks.
		listView.addFooterView(footerView);
		adapter = new HistoryAdapter();
    	listView.setAdapter(adapter);
    	
    	Button clearButton = (Button) footerView.findViewById(R.id.btn_search);
    	OnClickListener clickListener = new ClearHistoryClickListener(this);
    	clearButton.setOnClickListener(clickListener);
	}

	/**
	 * The comma-terminated history without the whole entry term: "abc" in "xabc,abc,def," leaves
	 * "xabc,def,".
	 */
	static String withoutEntry(String history, String term) {
		return ("," + history).replace("," + term + ",", ",").substring(1);
	}

	private void saveSearchHistory(String strSearch) {
		String search = prefs.getString("history", "");
		String[] searchs = search.split(",");
		// If a stored entry equals the term, the term is cut out of the stored string. For
		// example, with "abc,def," and the term "def", search becomes "abc,", and the value saved
		// below is "def,abc,".
		for(int i=0; i<searchs.length; i++) {
	    	if(searchs[i].equals(strSearch)) {
	    		search = withoutEntry(prefs.getString("history", ""), strSearch);
	    	}
	    }
		
		// The term goes in front with its own terminating comma, keeping the whole string
		// comma-terminated for split and withoutEntry.
		StringBuilder sb = new StringBuilder(strSearch + ",");
		sb.append(search);
		// commit writes synchronously, so the new history is stored before the activity finishes.
		prefs.edit().putString("history", sb.toString()).commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_back:
			finish();
			break;

		case R.id.tv_search:
			String wd = searchEdit.getText().toString();
			if(!"".equals(wd)) {
				saveSearchHistory(wd);
				// The intent only carries the result back. setResult does not start
				// GroupDetailActivity; the caller reads "wd" when it receives result code 13.
				Intent it = new Intent(SearchActivity.this, GroupDetailActivity.class);
				it.putExtra("wd", wd);
				setResult(13, it);
				finish();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row with the clear button comes after the history; a tap beside the button
		// picks no term.
		if (position >= history.size())
			return;
		final String wd = history.get(position);
		saveSearchHistory(wd);
		Intent it = new Intent(SearchActivity.this, GroupDetailActivity.class);
		it.putExtra("wd", wd);
		setResult(13, it);
		finish();
	}
}
