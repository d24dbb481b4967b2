/*
 * Caches the child views of one hospital list row: name, address, id, telephone, level and consult
 * image. Each getter runs findViewById on the root the first time it is called, and after a
 * successful lookup returns the stored reference without searching again.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

/**
 * 医院ViewHolder
 */
public class HospitalViewHolder {
	/**
	 * Each field stays null until its getter first runs. If findViewById finds nothing it stays
	 * null, and the lookup is repeated on the next call.
	 */
	private TextView nameView,addressView,idView,telView,levelView;
	private ImageView unusedImage,consultImage;

	private View root;

	public HospitalViewHolder(View root) {
		this.root = root;
	}


	public TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) root.findViewById(R.id.hospname);
		}
		return nameView;
	}
	/**
	 * @return the root
	 */
	public View getRoot() {
		return root;
	}

	public TextView getAddressView() {
		if (addressView == null) {
			addressView = (TextView) root.findViewById(R.id.addr);
		}
		return addressView;
	}

	public TextView getIdView() {
		if (idView == null) {
			idView = (TextView) root.findViewById(R.id.id);
		}
		return idView;
	}

	public TextView getTelView() {
		if (telView == null) {
			telView = (TextView) root.findViewById(R.id.tel);
		}
		return telView;
	}

	public TextView getLevelView() {
		if (levelView == null) {
			levelView = (TextView) root.findViewById(R.id.hosplevel);
		}
		return levelView;
	}

	public ImageView getConsultImage() {
		if (consultImage == null) {
			consultImage = (ImageView) root.findViewById(R.id.imgzixun);
		}
		return consultImage;
	}

}
