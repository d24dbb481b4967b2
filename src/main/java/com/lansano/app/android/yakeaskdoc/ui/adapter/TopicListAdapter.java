/*
 * Each row shows a topic from a map of string fields: title, a picture marker, the 顶/精 labels,
 * author, time, comment count and a user face image. The face is loaded through the app's
 * bitmapUtils with a shared RoundedBitmapLoadCallBack, and tapping it opens the author's page
 * through a UserClickListener. Both helpers read context and app straight from this adapter.
 * Subclasses can change which row is highlighted and which key holds the time by overriding
 * getSelectedPosition and getTimeKey, which getView calls on every bind.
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

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicListAdapter extends BaseAdapter {
    /**
     * context and app are package-private because RoundedBitmapLoadCallBack and UserClickListener
     * read them through their owner reference.
     */
    Context context;
    GlobalApp app;
    private LayoutInflater inflater;
    ArrayList<HashMap<String, String>> data;
    private int whiteColor;
    private int blackColor;
    private int topicNameColor;
    private String separator = "/";

    /**
     * Created during field initialization, before the constructor sets context; this is fine
     * because the callback reads the context only once an image has loaded.
     */
    BitmapLoadCallBack<ImageView> callback = new RoundedBitmapLoadCallBack(
            this);

    public TopicListAdapter(Context context, GlobalApp app,
                            ArrayList<HashMap<String, String>> data) {
        this.context = context;
        this.data = data;
        this.app = app;
        inflater = LayoutInflater.from(context);
        whiteColor = context.getResources().getColor(R.color.white);
        blackColor = context.getResources().getColor(R.color.black);
        topicNameColor = context.getResources().getColor(R.color.topicnamecolor);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The highlight is looked up once per bind, so subclasses whose getSelectedPosition
        // returns a different value get their own highlighted row.
        final int colorSelPosition = getSelectedPosition();
        HashMap<String, String> map = data.get(position);
        TopicViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.topic_list_item, null);
            holder = new TopicViewHolder();
            if (convertView != null) {
                holder.rootLayout = convertView
                        .findViewById(R.id.rl_group_del_item);
                holder.iconView = convertView
                        .findViewById(R.id.iv_group_del_item_icon);
                holder.titleView = convertView
                        .findViewById(R.id.tv_group_del_item_name);
                holder.pictureView = convertView
                        .findViewById(R.id.tv_group_del_item_picture);
                holder.topView = convertView
                        .findViewById(R.id.tv_group_del_item_istop);
                holder.userNameView = convertView
                        .findViewById(R.id.tv_group_del_item_user_name);
                holder.timeView = convertView
                        .findViewById(R.id.tv_group_del_item_time);
                holder.commentView = convertView
                        .findViewById(R.id.tv_group_del_item_comment);
            }
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }
        // Both branches set every text colour and the background, so a reused row drops any
        // highlight it had before.
        if (position == colorSelPosition) {
            holder.titleView.setTextColor(whiteColor);
            holder.userNameView.setTextColor(whiteColor);
            holder.timeView.setTextColor(whiteColor);
            holder.commentView.setTextColor(whiteColor);
            holder.rootLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.topbarbg));
        } else {
            holder.titleView.setTextColor(blackColor);
            holder.userNameView.setTextColor(topicNameColor);
            holder.timeView.setTextColor(topicNameColor);
            holder.commentView.setTextColor(context.getResources().getColor(R.color.sosel));
            holder.rootLayout.setBackgroundColor(context.getResources()
                    .getColor(R.color.groupbg));
        }
        holder.titleView.setText(map.get("title"));
        // Only "0" hides the picture marker; any other value, including a missing key, shows it.
        if ("0".equals((map.get("haspic")))) {
            holder.pictureView.setVisibility(View.GONE);
        } else {
            holder.pictureView.setVisibility(View.VISIBLE);
        }
        // Both keys must be present, because a missing one returns null and equals throws
        // NullPointerException.
        String isTop = map.get("istop");
        String isPosts = map.get("isposts");
        // istop "0" and isposts "0" hides the label but keeps its space. istop "0" with any other
        // isposts shows "精", and isposts "0" with any other istop shows "顶". If neither is "0" the
        // label shows "顶 精".
        if (isTop.equals("0") || isPosts.equals("0")) {
            if (isTop.equals("0")) {
                if (isPosts.equals("0")) {
                    holder.topView.setVisibility(View.INVISIBLE);
                } else {
                    holder.topView.setVisibility(View.VISIBLE);
                    holder.topView.setText("精");
                }
            } else {
                holder.topView.setVisibility(View.VISIBLE);
                holder.topView.setText("顶");
            }
        } else {
            holder.topView.setVisibility(View.VISIBLE);
            holder.topView.setText("顶 精");
        }
        // The key comes from getTimeKey, so a subclass can show a different time field without
        // changing getView.
        holder.timeView.setText(DateUtils.friendlyDateTime(map
                .get(getTimeKey())));
        holder.commentView.setText(map.get("count_comment"));
        final String userName = map.get("username");
        holder.userNameView.setText(userName);
        // 服务器/上传类型/尺寸类型/图片名称
        StringBuffer buffer = new StringBuffer(context.getString(R.string.imgurl));
        buffer.append(context.getString(R.string.ss53));
        buffer.append(separator);
        buffer.append(context.getString(R.string.ss60)).append(separator);
        buffer.append(map.get("face"));
        String faceUrl = buffer.toString();

        // Passing the shared callback rounds the corners of each face once it loads.
        app.bitmapUtils.display(holder.iconView, faceUrl, callback);
        final String userId = map.get("userid");
        // A new listener is set on every bind so that a reused icon opens the current row's user
        // and not the earlier one's.
        holder.iconView.setOnClickListener(new UserClickListener(this, userId, userName));
        return convertView;
    }

    /**
     * Row shown highlighted; subclasses read it from another setting.
     */
    protected int getSelectedPosition() {
        return app.getSelectedRow();
    }

    /**
     * Key of the row's time; subclasses whose rows carry another time override it.
     */
    protected String getTimeKey() {
        return "addtime";
    }

    /**
     * Holds a row's child views between binds.
     */
    class TopicViewHolder {
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView titleView;
        TextView pictureView;
        TextView topView;
        TextView userNameView;
        TextView timeView;
        TextView commentView;
    }

}
