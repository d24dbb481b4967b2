package com.lansano.app.android.yakeaskdoc.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of page numbers for jumping inside a topic's replies; a tapped number goes to the
 * OnPageSelectListener.
 */
public class NavigationFragment extends Fragment {

	public interface OnPageSelectListener {
		void onPageSelect(int page);
	}

	private static final int COLUMNS = 5;

	private GridView gridView;
	private List<Integer> pages = new ArrayList<Integer>();
	private OnPageSelectListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		gridView = new GridView(getActivity());
		gridView.setNumColumns(COLUMNS);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onPageSelect(pages.get(position));
				}
			}
		});
		refresh();
		return gridView;
	}

	/**
	 * The page numbers to show and who gets the tapped one; shown by refresh().
	 */
	public void setPages(List<Integer> pages, OnPageSelectListener listener) {
		this.pages = pages;
		this.listener = listener;
	}

	/**
	 * Shows the current page numbers.
	 */
	public void refresh() {
		if (gridView != null) {
			gridView.setAdapter(new ArrayAdapter<Integer>(gridView.getContext(),
					android.R.layout.simple_list_item_1, pages));
		}
	}

	public void setOnPageSelectListener(OnPageSelectListener listener) {
		this.listener = listener;
	}
}
