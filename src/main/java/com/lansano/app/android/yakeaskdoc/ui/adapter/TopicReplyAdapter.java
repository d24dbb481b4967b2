/*
 * List adapter for a topic's replies; each reply is a map of string fields for author, time,
 * content, cited text, image size and address, avatar, praise count and referid. getView fills a
 * cached view holder, turns the &N&/&R& markers into breaks, highlights the cited author and loads
 * the avatar and any attached image. It also binds the praise, reply and enlarge listeners.
 * Praising uses shared state: PraiseClickListener sets praising and selectedPosition and starts
 * PraiseTask. On success the task raises count_love and refreshes the list, and the next bind of
 * that row plays the hint animation.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicReplyAdapter  extends BaseAdapter{
	private ArrayList<HashMap<String,String>> items;		//数据
	Context context;
	GlobalApp app;
	private String pathSeparator = "/";
	/**
	 * Holds one row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ReplyViewHolder{
		ImageView userIcon;
		TextView userName;
		TextView userGrade;
		TextView time;
		TextView content;
		TextView cite;
		TextView seat;
		TextView city;
		TextView praise;
		TextView praiseHint;
		TextView reply;
		ImageView countImage;
	}
	public TopicReplyAdapter(Context context,GlobalApp app,ArrayList<HashMap<String,String>> items)
	{
		this.context = context;
		this.items = items;
		this.app = app;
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
	/**
	 * Row whose praise request is running or has just finished; -1 means none. PraiseClickListener
	 * sets it, and PraiseTask and getView read it.
	 */
	int selectedPosition = -1;
	/**
	 * True from a praise click until the request fails or the hint animation has started for
	 * selectedPosition.
	 */
	boolean praising = false;
	BitmapLoadCallBack<ImageView> imageCallback = new TopicImageLoadCallback(this);
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String,String> itemMap = items.get(position);
		ReplyViewHolder holder = null;

	    if (convertView == null) {
	    	convertView = LayoutInflater.from(context).inflate(R.layout.topic_detail_replay_item, null);
	        holder = new ReplyViewHolder();
	        if (convertView != null) {
	            holder.userIcon = convertView.findViewById(R.id.iv_topic_detail_reply_user_icon);
	            holder.userName = convertView.findViewById(R.id.tv_topic_detail_reply_user_name);
	            holder.userGrade = convertView.findViewById(R.id.tv_topic_detail_reply_user_grade);
	            holder.time = convertView.findViewById(R.id.tv_topic_detail_reply_time);
	            holder.content = convertView.findViewById(R.id.tv_topic_detail_reply_content);
	            holder.cite = convertView.findViewById(R.id.tv_topic_detail_reply_cite);
	            holder.seat = convertView.findViewById(R.id.tv_topic_detail_reply_user_seat);
	            holder.city = convertView.findViewById(R.id.tv_topic_detail_reply_user_city);
	            
	            holder.praise = convertView.findViewById(R.id.tv_topic_detail_reply_praise);
	            holder.praiseHint =convertView.findViewById(R.id.tv_topic_detail_reply_praise_hint);
	            holder.reply = convertView.findViewById(R.id.tv_topic_detail_reply);
	            holder.countImage = convertView.findViewById(R.id.iv_topic_detail_reply_count_img);
	            convertView.setTag(holder);
	        }
	    } else {
	    	holder = (ReplyViewHolder) convertView.getTag();
	    }
		holder.time.setText(DateUtils.friendlyDateTime(itemMap.get("addtime").toString()));
		final String userName = itemMap.get("username").toString();
		holder.userName.setText(userName);
		
		String content = itemMap.get("content").toString();
		// The order of the replacements matters: the paired markers go first, so "a&N&&N&b"
		// becomes "a\r\nb" with one break rather than two. The single &R& and &N& markers are
		// handled after that.
		content = content.replace("&N&&N&", "\r\n");
		content = content.replace("&R&&N&", "\r\n");
		content = content.replace("&R&", "\r\n");
		content = content.replace("&N&", "\r\n");
		holder.content.setText(content);

		holder.userGrade.setText(itemMap.get("rolename").toString());
		
		holder.city.setText(itemMap.get("city_name").toString());
		
		String citeString = itemMap.get("refercontent").toString();
		// In cited text both markers become tabs instead of line breaks.
		citeString = citeString.replace("&N&", "\t");
		citeString = citeString.replace("&R&", "\t");
		if("".equals(citeString))
		{
			holder.cite.setVisibility(View.GONE);
		}
		else
		{
			String referusername = itemMap.get("referusername").toString();
			
			StringBuffer sBuf = new StringBuffer("引用");
			sBuf.append(referusername).append(":  ").append(citeString);
			// The styled span covers the author name after the two-character prefix 引用. For author
			// "ab" the text is 引用ab:  … and indices 2 to 4 are made bold and coloured.
			int end = referusername.length() + 2;
			SpannableString msp = new SpannableString(sBuf);
			msp.setSpan(new StyleSpan(Typeface.BOLD), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//粗体
			msp.setSpan(new RelativeSizeSpan(1.0f), 2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.referusernamecolor)), 
					2, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置颜色
			holder.cite.setVisibility(View.VISIBLE);
			holder.cite.setText(msp);
		}
		
		holder.seat.setText(itemMap.get("site").toString());
		// Base URL for attached images, built from string resources joined with /. The picaddr
		// file name is appended below.
		StringBuffer headURL = new StringBuffer(context.getString(R.string.imgurl)).append(context.getString(R.string.ss53)).append(pathSeparator)
				.append(context.getString(R.string.ss65)).append(pathSeparator);
		
		final String picaddr = itemMap.get("picaddr").toString();
        // An empty picaddr hides the image view, so a picture from a recycled row is not shown.
        if ("".equals(picaddr))
        {
        	holder.countImage.setVisibility(View.GONE);
        }
        else
        {
        	holder.countImage.setVisibility(View.VISIBLE);
        	ViewGroup.LayoutParams lp = holder.countImage.getLayoutParams();
           
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            final float screenWidth = dm.widthPixels;
            final float screenHeight = dm.heightPixels;
            final float picWidth =  Float.parseFloat(itemMap.get("pic_bwidth"));
            final float picHeight = Float.parseFloat(itemMap.get("pic_bheight"));
            // On screens wider than 480 pixels the picture keeps its stored pixel size. Narrower
            // screens scale the width by screenWidth/screenHeight and keep the aspect ratio. For
            // example, a 480x800 screen and a 300x200 picture give width 480*300/800 = 180 and
            // height 200/300*180 = 120.
            if(screenWidth>480){
            	lp.width = (int) picWidth;
            	lp.height = (int) picHeight;
    		}
    		else{
    			lp.width = (int) (screenWidth*picWidth/screenHeight);
    			lp.height = (int) ((picHeight/picWidth)*lp.width);
    		}
	        holder.countImage.setLayoutParams(lp);
	       
        	String url = headURL.append(picaddr).toString();
        	app.bitmapUtils.display(holder.countImage,url);	        			        
	        holder.countImage.setOnClickListener(new ImageEnlargeListener(this,screenWidth,picWidth,picHeight,url));
	    }
		
		StringBuffer sb = new StringBuffer(context.getString(R.string.imgurl));
		sb.append(context.getString(R.string.ss53)).append(pathSeparator);
		sb.append(context.getString(R.string.ss60)).append(pathSeparator);
		String imgURL = sb.append(itemMap.get("face").toString()).toString();
		app.bitmapUtils.display(holder.userIcon, imgURL,imageCallback);
		holder.praise.setText(itemMap.get("count_love").toString());
		// the item was just praised: show the hint animation once
		if(praising && selectedPosition == position)
		{
			int praiseCount = Integer.parseInt(holder.praise.getText().toString());
			holder.praise.setText(Integer.toString(praiseCount));
			// Clearing praising here means later binds of this row, such as on scrolling, do not
			// replay the animation.
			praising = false;
			holder.praiseHint.setVisibility(View.VISIBLE);
			// The hint slides 100 pixels up over one second. PraiseHintAnimationListener gets the
			// holder so it can act when the animation ends.
			TranslateAnimation tranAnimation = new TranslateAnimation(0, 0, 0, -100);  
			tranAnimation.setDuration(1000);//1秒完成动画
			holder.praiseHint.startAnimation(tranAnimation);
			tranAnimation.setAnimationListener(new PraiseHintAnimationListener(this,holder));
		}
		
		String referIdString = itemMap.get("referid").toString();
		// Listeners are rebuilt on every bind so they carry the current position, referid and
		// author. The referid identifies the reply for both praise and reply.
		holder.praise.setOnClickListener(new PraiseClickListener(this,position,referIdString));
		holder.reply.setOnClickListener(new ReplyClickListener(this,itemMap,referIdString,userName));
		return convertView;
	}
	/**
	 * Sends one praise for the reply id in params[0] off the UI thread. It then applies the
	 * server's answer to the list on the UI thread through onPostExecute.
	 */
	class PraiseTask extends AsyncTask<String, Void, String>{
		protected String doInBackground(String... params) {
			return sendPraise(params);
		}
		protected void onPostExecute(String result){
			
			onPraiseSent(result);	
		}
			protected String sendPraise(String... params){
			
			String strId  = "";
			strId = params[0];
			
			// The request carries the installation id, login user id, password and reply id, each
			// under a key read from string resources.
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			GlobalApp globalApp = (GlobalApp) context.getApplicationContext();
			paramsMap.put(context.getString(R.string.ak), globalApp.getInstallationId());
			paramsMap.put(context.getString(R.string.pp43), globalApp.getLoginUserId());
			paramsMap.put(context.getString(R.string.pp45), globalApp.getPassword());
			paramsMap.put(context.getString(R.string.pp71), strId);
			StringBuffer praiseUrl = new StringBuffer(context.getString(R.string.myburl));
			praiseUrl.append(context.getString(R.string.murl)).append(context.getString(R.string.ss75))
			.append(context.getString(R.string.sevtag1)).append(context.getString(R.string.sevtag2));
		
			String result = null;
			try {	   
				// Any exception is printed and null is returned, which onPraiseSent treats as a
				// failure.
				result = ApiClient.request(praiseUrl.toString(), paramsMap);
				return result;
	        } catch (Exception e) 
	        {
			   e.printStackTrace();		   
		    }		
			
			return result;
		}
		protected  void  onPraiseSent(String msg){
			super.onPostExecute(msg);
			// An answer containing a comma whose first part is loveok raises count_love at
			// selectedPosition by one, e.g. "5" becomes "6". It then refreshes the list with
			// praising still set, so getView animates. An answer of e102 shows an already-praised
			// toast. Any other answer, null included, just clears praising.
			if(msg != null && msg.contains(","))
			{
				String[] strs = msg.split(",");
				if("loveok".equals(strs[0]))
				{
					HashMap<String,String> reply = 
								items.get(selectedPosition);
					String praise = reply.get("count_love");
					int numPraise = Integer.parseInt(praise);
					numPraise++;
					praise = Integer.toString(numPraise);
					reply.put("count_love",praise);
					items.set(selectedPosition, reply);
					notifyDataSetChanged();
				}
				else
					praising = false;
			}
			else if("e102".equals(msg))
			{
				Toast.makeText(context, "您已经赞过该回复！", Toast.LENGTH_SHORT).show();
				praising = false;
			}
			else
				praising = false;
			
		}
	}

	
}
