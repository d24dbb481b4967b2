/*
 * List adapter that binds user maps (username, sex, rolename, face, groupname, userid) to
 * user_item rows through a view holder kept in each row's tag. Each bind loads the avatar with
 * rounded corners through the shared UserImageLoadCallback. It also attaches fresh avatar and
 * send-message listeners carrying that row's userid, so a click acts on the user now shown.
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

import java.util.ArrayList;
import java.util.HashMap;

public class UserListAdapter extends BaseAdapter{
	Context context;
	
	private String pathSeparator = "/";
	private ArrayList<HashMap<String,String>> items;
	GlobalApp app;
	class UserViewHolder{
		ImageView userAvatar;
		TextView nameText;
		TextView sexText;
		TextView gradeText;
		TextView groupText;
		TextView sendText;
	}
	public UserListAdapter(Context context,GlobalApp app,ArrayList<HashMap<String, String>> userList) {
		this.context = context;
		this.app = app;
		this.items = userList;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	BitmapLoadCallBack<ImageView> imageCallback = new UserImageLoadCallback(this);
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		
		HashMap<String,String> item = items.get(position);
	    // The views are looked up only on first inflation and the holder is stored in the tag;
	    // recycled views reuse it.
	    if (convertView == null) {
	    	convertView = LayoutInflater.from(context).inflate(R.layout.user_item, null);
	        holder = new UserViewHolder();
	        if (convertView != null) {
	            holder.userAvatar = (ImageView) convertView.findViewById(R.id.iv_user_item_icon);
	            holder.nameText = (TextView)convertView.findViewById(R.id.tv_user_item_name);
	            holder.sexText = (TextView)convertView.findViewById(R.id.tv_user_item_sex);
	            holder.gradeText = (TextView)convertView.findViewById(R.id.tv_user_item_grade);
	            holder.groupText = (TextView)convertView.findViewById(R.id.tv_user_item_both_follow);
	            holder.sendText = (TextView)convertView.findViewById(R.id.tv_user_item_send);
	        }
	        convertView.setTag(holder);
	    } else {
	    	holder = (UserViewHolder) convertView.getTag();
	    }
	    String name = item.get("username");
	    holder.nameText.setText(name);
	    String sex = item.get("sex");
	    String dispSex = "";
	    // Sex code "1" maps to 男 and "2" maps to 女. Any other value, a missing key included, shows
	    // an empty string, which also clears text left over from a recycled row.
	    if ("1".equals(sex))
	    	dispSex  = "男";
	    else if ("2".equals(sex))
	    	dispSex = "女";
	    holder.sexText.setText(dispSex);
	    holder.gradeText.setText(item.get("rolename"));
	    StringBuffer sb = new StringBuffer(context.getString(R.string.imgurl));
		sb.append(context.getString(R.string.ss53)).append(pathSeparator);
		sb.append(context.getString(R.string.ss60)).append(pathSeparator);
		// The avatar URL is the image host and two path segments from string resources, joined
		// with /, followed by the face file name.
		String imgURL = sb.append(item.get("face")).toString();
		app.bitmapUtils.display(holder.userAvatar, imgURL,imageCallback);
	    // groupname must be present. Its commas become 、, so "a,b" shows as a、b after the ISTR180
	    // prefix.
	    holder.groupText.setText(context.getString(R.string.ISTR180)
				+item.get("groupname").replace(",", "、"));
	    String userId = item.get("userid");
	    holder.userAvatar.setOnClickListener(new UserAvatarClickListener(this,userId));
	    holder.sendText.setOnClickListener(new SendLetterClickListener(this,userId));
		return convertView;
	}

}
