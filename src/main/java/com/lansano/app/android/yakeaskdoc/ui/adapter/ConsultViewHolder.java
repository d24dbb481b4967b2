/*
 * Holds one list row's root view and looks up its id TextView and consult ImageView lazily. Each
 * is cached after the first findViewById, so later calls on a recycled row skip the search.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

/**
 * 咨询ViewHolder
 */
public class ConsultViewHolder {
	private TextView  idView;
	private ImageView consultImage;
	private View      root;

	public ConsultViewHolder(View root) {
		this.root = root;
	}

	/**
	 * @return the root
	 */
	public View getRoot() {
		return root;
	}

	public TextView getIdView() {
		// A lookup that returns null is not cached, so it is retried on the next call.
		if (idView == null) {
			idView = root.findViewById(R.id.id);
		}
		return idView;
	}

	public ImageView getConsultImage() {
		if (consultImage == null) {
			consultImage = root.findViewById(R.id.imgzixun);
		}
		return consultImage;
	}
}
