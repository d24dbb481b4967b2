/*
 * Each row shows a notice's time and content, taken from the "addtime" and "content" keys of its
 * map. On every bind the adapter reads the selected row from GlobalApp, so after the selection
 * changes the list only needs to redraw.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter for a list of notices, each row a map of string fields; the row whose position equals
 * app.getSelectedRow() is drawn highlighted.
 */
public class NoticeAdapter extends BaseAdapter {

    /**
     * context is kept so that getView can resolve the background colours, which are not cached,
     * and the name colour used on unselected rows.
     */
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<HashMap<String, String>> data;
    private GlobalApp app;
    /**
     * The text colours for unselected and selected rows are resolved once in the constructor
     * instead of on every bind.
     */
    private int noticeColor;
    private int whiteColor;

    public NoticeAdapter(Context context, GlobalApp app,
                         ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        this.app = app;
        this.inflater = LayoutInflater.from(context);
        whiteColor = context.getResources().getColor(R.color.white);
        noticeColor = context.getResources().getColor(R.color.noticecolor);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // The position itself is the item and the ID, so an ID stays tied to a slot and does not
        // follow a notice if the list is reordered.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The selection is read again on each call, so no extra state is needed to keep the
        // highlight in step with the app.
        final int selectedPosition = app.getSelectedRow();
        HashMap<String, String> map = data.get(position);
        NoticeViewHolder holder = null;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.notice_list_item, null);
            holder = new NoticeViewHolder();
            if (convertView != null) {
                holder.timeView = (TextView) convertView
                        .findViewById(R.id.tv_notice_item_time);
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.tv_notice_item_name);
                holder.contentView = (TextView) convertView
                        .findViewById(R.id.tv_notice_item_content);
                holder.rootLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl_notice_item);
            }
            convertView.setTag(holder);
        } else {
            holder = (NoticeViewHolder) convertView.getTag();
        }

        // Both branches set all three text colours and the background, so a reused row never keeps
        // the highlight of the row it showed before.
        if (position == selectedPosition) {
            holder.timeView.setTextColor(whiteColor);
            holder.nameView.setTextColor(whiteColor);
            holder.contentView.setTextColor(whiteColor);
            holder.rootLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.topbarbg));
        } else {
            holder.timeView.setTextColor(noticeColor);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.noticenamecolor));
            holder.contentView.setTextColor(noticeColor);
            holder.rootLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.groupbg));
        }

        // A topicid of "0" clears the right-hand drawable, while any other value shows
        // ico_arrow_gray. A missing key gives null, which is not "0", so the arrow is shown. The
        // clearing also removes an arrow left on a reused row.
        if ("0".equals(map.get("topicid"))) {
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    0);
        } else {
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.ico_arrow_gray, 0);
            holder.contentView.setCompoundDrawablePadding(3);
        }

        // The raw "addtime" value is formatted by DateUtils.friendlyDateTime.
        holder.timeView.setText(DateUtils.friendlyDateTime(map
                .get("addtime")));
        holder.contentView.setText(map.get("content"));
        return convertView;
    }

    /**
     * Holds a row's child views between binds.
     */
    class NoticeViewHolder {
        RelativeLayout rootLayout;
        TextView timeView;
        TextView nameView;
        TextView contentView;
    }
}
