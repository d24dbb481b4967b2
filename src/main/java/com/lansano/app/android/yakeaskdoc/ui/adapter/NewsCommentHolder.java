/*
 * Caches the child views of one news comment row; each is looked up with findViewById on first
 * request and reused afterwards. NewsCommentAdapter fills the title, type, id and description
 * views through it.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

/**
 * 资讯评论页面ViewHolder
 */
public class NewsCommentHolder {
	/**
	 * Each field stays null until its getter finds the view; a missing view is searched for again
	 * on the next call.
	 */
	private TextView titleView,typeView,idView,descriptionView;
	private ImageView consultImage;
	private View root;

	public NewsCommentHolder(View root) {
		this.root = root;
	}

	/**
	 * @return the root
	 */
	public View getRoot() {
		return root;
	}



	public TextView getTitleView() {
		if (titleView == null) {
			titleView = root.findViewById(R.id.newstitle);
		}
		return titleView;
	}

	public TextView getTypeView() {
		if (typeView == null) {
			// NewsCommentAdapter puts the vote count in this view and uses it as the vote button.
			typeView = root.findViewById(R.id.typename);
		}
		return typeView;
	}

	public TextView getIdView() {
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
	public TextView getDescriptionView() {
		if (descriptionView == null) {
			descriptionView = root.findViewById(R.id.description);
		}
		return descriptionView;
	}
}
