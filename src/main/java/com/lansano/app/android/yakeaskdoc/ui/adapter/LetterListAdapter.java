/*
 * Binds letters, held as maps with the keys "face", "username", "addtime", "content" and "userid",
 * to rows of letter_list_item, reusing each row's LetterViewHolder through the view tag. For each
 * row it builds the avatar URL and hands it to GlobalApp's bitmapUtils with a corner-rounding
 * callback. It formats the time through DateUtils. The avatar opens the sender's user space, and
 * the send label starts a new letter to that sender; both listeners carry the row's "userid" and
 * start activities from this adapter's context.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信件列表适配器
 */
public class LetterListAdapter extends BaseAdapter {

    Context context;
    private String slash = "/";
    /**
     * One callback instance is shared by all rows; it reads this adapter's context to get the
     * corner radius.
     */
    BitmapLoadCallBack<ImageView> imageCallback = new RoundedAvatarLoadCallBack(this);

    // 信件列表
    private ArrayList<HashMap<String, String>> data;

    // 全局应用类
    private GlobalApp app;

    /**
     * 信件列表适配器
     *
     * @param context
     *            上下文
     * @param app
     *            全局应用
     * @param data
     *            数据源
     */
    public LetterListAdapter(Context context, GlobalApp app, ArrayList<HashMap<String, String>> data) {
        super();
        this.context = context;
        this.data = data;
        this.app = app;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the letter map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HashMap<String, String> letter = data.get(position);

        LetterViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_list_item, null);
            holder = new LetterViewHolder();
            if (convertView != null) {
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_letter_item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_letter_item_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_letter_item_time);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_letter_item_content);
                holder.sendView = (TextView) convertView.findViewById(R.id.tv_letter_item_send);

            }
            // Storing the holder in the tag lets a recycled row skip the five findViewById lookups
            // below.
            convertView.setTag(holder);
        } else {
            holder = (LetterViewHolder) convertView.getTag();
        }

        /**
         * 获取远程服务器返回地头像地址
         */
        StringBuffer sb = new StringBuffer(context.getString(R.string.imgurl));
        // The URL is imgurl + ss53 + "/" + ss60 + "/" + face. StringBuffer appends a null face as
        // the text "null".
        sb.append(context.getString(R.string.ss53)).append(slash).append(context.getString(R.string.ss60))
                .append(slash).append(letter.get("face"));
        // imageCallback's onLoadCompleted rounds the loaded bitmap before it is shown in iconView.
        app.bitmapUtils.display(holder.iconView, sb.toString(), imageCallback);
        // 消息发送者名称
        String userName=letter.get("username");
        // A missing username clears the recycled row's previous name text.
        holder.nameView.setText(userName!=null?userName:"");
        // 消息发送时间
        holder.timeView
                .setText(DateUtils.friendlyDateTime(letter.get("addtime")));
        // 消息内容
        holder.contentView.setText(letter.get("content"));
        // uid is captured on each bind, so the new listeners replace those left from the row's
        // previous letter.
        String uid=letter.get("userid");
        holder.iconView.setOnClickListener(new OpenUserSpaceListener(this, uid));
        // 点击"给他写信"功能
        holder.sendView.setOnClickListener(new SendLetterListener(this, uid));

        return convertView;
    }

    /**
     * A plain field holder, filled once per inflated row and read back from the tag on reuse.
     */
    class LetterViewHolder {
        ImageView iconView;
        TextView  nameView;
        TextView  timeView;
        TextView  contentView;
        TextView  sendView;
    }

}
