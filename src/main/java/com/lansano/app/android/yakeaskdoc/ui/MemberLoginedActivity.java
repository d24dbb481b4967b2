/*
 * Shows the logged-in member's profile screen. onCreate finds the views, makes this activity the
 * click listener, and then init sets the tab icon, the title and the private-password label before
 * starting two background loads. LoadProfileTask fetches the profile through ApiClient and stores
 * it in the user field. It fills in the name, grade, score, city, follow and fan counts, the
 * notice line and the unread badges, and keeps noticeCount and messageCount for later clicks.
 * LoadStatsTask fetches topic counts and adds local SQLite row counts to them to form the collect
 * total. onClick sends each row to a child screen, mostly with request code 5, and
 * onActivityResult restarts this screen when a child returns result code 6.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员已登录界面
 * 
 */
public class MemberLoginedActivity extends BaseMemberActivity implements View.OnClickListener {

	private ImageView memberTabIcon;
	private ImageView backIcon;
	private ImageView avatarView;
	private TextView titleText;
	private TextView rightText;
	private TextView nameText;
	private TextView gradeText;
	private TextView scoreText;
	private TextView cityText;
	private TextView publishText;
	private TextView collectText;
	private TextView followText;
	private TextView fansText;
	private TextView noticeText;
	private TextView noticeCountText;
	private TextView messageCountText;

	private TextView editText;
	private TextView topicText;
	private TextView replyText;
	private TextView letterText;
	private TextView pwdText;
	private TextView openStatusText;
	private TextView accountManagerText;
	private TextView exitText;
	private LinearLayout noticeLayout;

	/**
	 * Profile parsed by LoadProfileTask. It is null until that task finishes, so the edit and
	 * account rows put a null "user" extra if they are clicked earlier.
	 */
	private User user;
	/**
	 * Unread counts from the last profile load. Both stay 0 until then and are sent as the "count"
	 * extra to the notice and letter screens.
	 */
	private int noticeCount;
	private int messageCount;

	/**
	 * Callback handed to bitmapUtils.display each time the avatar is loaded. It is built with this
	 * activity.
	 */
	BitmapLoadCallBack<ImageView> avatarLoadCallback = new RoundedBitmapLoadCallBack(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_logined);
		ViewUtils.inject(this);
		// Keep these three calls in this order. setListener and init use the fields that
		// findViewById fills, so calling them first would throw a NullPointerException.
		findViewById();
		setListener();
		init();

	}

	@Override
	protected void findViewById() {
		memberTabIcon = (ImageView) this.findViewById(R.id.main_botom_member);
		backIcon = (ImageView) this.findViewById(R.id.iv_common_back);
		titleText = (TextView) this.findViewById(R.id.tv_common_title);
		rightText = (TextView) this.findViewById(R.id.tv_common_right);
		avatarView = (ImageView) this.findViewById(R.id.iv_member_logined_icon);
		nameText = (TextView) this.findViewById(R.id.tv_member_logined_name);
		gradeText = (TextView) this.findViewById(R.id.tv_member_logined_grade);
		scoreText = (TextView) this.findViewById(R.id.tv_member_logined_sorces);
		cityText = (TextView) this.findViewById(R.id.tvmember_logined_city);
		publishText = (TextView) this.findViewById(R.id.tv_member_logined_publish);
		collectText = (TextView) this.findViewById(R.id.tv_member_logined_collect);
		followText = (TextView) this.findViewById(R.id.tv_member_logined_follow);
		fansText = (TextView) this.findViewById(R.id.tv_member_logined_fans);
		noticeText = (TextView) this.findViewById(R.id.tv_member_logined_notice);
		noticeCountText = (TextView) this.findViewById(R.id.tv_member_logined_count_notice);
		messageCountText = (TextView) this.findViewById(R.id.tv_member_logined_count_message);
		editText = (TextView) this.findViewById(R.id.tv_member_logined_edit);
		topicText = (TextView) this.findViewById(R.id.tv_member_logined_topic);
		replyText = (TextView) this.findViewById(R.id.tv_member_logined_reply);
		letterText = (TextView) this.findViewById(R.id.tv_member_logined_letter);
		openStatusText = (TextView) this.findViewById(R.id.tv_member_logined_isopen);
		pwdText = (TextView) this.findViewById(R.id.tv_member_logined_pwd);
		accountManagerText = (TextView) this.findViewById(R.id.tv_member_logined_account_manager);
		exitText = (TextView) this.findViewById(R.id.tv_member_logined_exit);
		noticeLayout = (LinearLayout) this.findViewById(R.id.ll_member_logined_notice);
	}

	@Override
	protected void setListener() {
		// Each view registered here is handled by onClick. The bottom tabs are bound separately
		// through @OnClick and ViewUtils.inject.
		backIcon.setOnClickListener(this);
		rightText.setOnClickListener(this);
		publishText.setOnClickListener(this);
		editText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		followText.setOnClickListener(this);
		fansText.setOnClickListener(this);
		topicText.setOnClickListener(this);
		replyText.setOnClickListener(this);
		letterText.setOnClickListener(this);
		pwdText.setOnClickListener(this);
		accountManagerText.setOnClickListener(this);
		exitText.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Only the flag value "1" selects the msg_sel drawable. Any other value, including null,
		// falls through to the plain selected icon.
		if ("1".equals(mApplication.getNewMessageFlag())) {
			memberTabIcon.setImageResource(R.drawable.main_bottom_member_msg_sel);
		} else {
			memberTabIcon.setImageResource(R.drawable.main_bottom_member_sel);
		}
		titleText.setText(getString(R.string.TABSTR4));
		rightText.setText(getString(R.string.TABSTR5));
		memberTabIcon.setSelected(true);
		// This is the same "1" test that onClick uses for the password row, so the label and the
		// screen it opens always agree.
		if ("1".equals(mApplication.getPrivatePwdOpen())) {
			openStatusText.setText(getString(R.string.ISTR143));
			openStatusText.setTextColor(getResources().getColor(R.color.membersignbg));
		} else {
			openStatusText.setText(getString(R.string.ISTR144));
			openStatusText.setTextColor(getResources()
					.getColor(R.color.isopenpwdcolor));
		}
		// Only LoadProfileTask.onPostExecute closes this dialog. LoadStatsTask never touches it.
		showAlertDialog("正在加载中···");
		new LoadProfileTask().execute();
		new LoadStatsTask().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// A view with no matching case is ignored and intent stays null.
		switch (v.getId()) {
		case R.id.iv_common_back:
			this.finish();
			break;
		case R.id.tv_common_right:
			intent = new Intent(MemberLoginedActivity.this, MoreActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_member_logined_edit:
			intent = new Intent(MemberLoginedActivity.this, AccountActivity.class);
			// Every child screen uses request code 5, and onActivityResult checks only the result
			// code, so any of these children can trigger the restart.
			intent.putExtra("user", user);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_member_logined_publish:
			intent = new Intent(MemberLoginedActivity.this, MyTopicActivity.class);
			intent.putExtra("userid", mApplication.getLoginUserId());
			startActivity(intent);
			break;
		case R.id.tv_member_logined_collect:
			intent = new Intent(MemberLoginedActivity.this, MyCollectActivity.class);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_member_logined_follow:
			intent = new Intent(MemberLoginedActivity.this, MyFriendActivity.class);
			intent.putExtra("userid", mApplication.getLoginUserId());
			// Both rows open MyFriendActivity with the same user id. followtype "0" is sent for
			// the follow row and "1" for the fans row.
			intent.putExtra("followtype", "0");
			startActivity(intent);
			break;
		case R.id.tv_member_logined_fans:
			intent = new Intent(MemberLoginedActivity.this, MyFriendActivity.class);
			intent.putExtra("userid", mApplication.getLoginUserId());
			intent.putExtra("followtype", "1");
			startActivity(intent);
			break;
		case R.id.ll_member_logined_notice:
			intent = new Intent(MemberLoginedActivity.this, MyNoticeActivity.class);
			intent.putExtra("count", noticeCount);
			startActivityForResult(intent, 5);
			// MarkReadTask gets "0" here and "1" for the letter row. It runs while the child
			// screen is opening, with the current noticeCount already passed in the extra.
			new MarkReadTask(this, mApplication).execute("0");
			break;
		case R.id.tv_member_logined_topic:
			intent = new Intent(MemberLoginedActivity.this, MyTopicActivity.class);
			intent.putExtra("userid", mApplication.getLoginUserId());
			startActivity(intent);
			break;
		case R.id.tv_member_logined_reply:
			intent = new Intent(MemberLoginedActivity.this, MyReplyActivity.class);
			intent.putExtra("userid", mApplication.getLoginUserId());
			startActivity(intent);
			break;
		case R.id.tv_member_logined_letter:
			intent = new Intent(MemberLoginedActivity.this, MyLetterActivity.class);
			intent.putExtra("count", messageCount);
			startActivityForResult(intent, 5);
			new MarkReadTask(this, mApplication).execute("1");
			break;
		case R.id.tv_member_logined_account_manager:
			intent = new Intent(MemberLoginedActivity.this, AccountActivity.class);
			intent.putExtra("user", user);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_member_logined_pwd:
			if ("1".equals(mApplication.getPrivatePwdOpen())) {
				intent = new Intent(MemberLoginedActivity.this, SettingPwdActivity.class);
				startActivityForResult(intent, 5);
			} else {
				intent = new Intent(MemberLoginedActivity.this,
						SettingPrivatePwdActivity.class);
				startActivityForResult(intent, 5);
			}

			break;
		case R.id.tv_member_logined_exit:
			UserInfoDbHelper dbHelper = new UserInfoDbHelper(
					MemberLoginedActivity.this, "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// Clears the stored account in place on the row with mid '0' instead of deleting it,
			// setting userid and islogin back to '0'. The in-memory login id and state are then
			// set to the same "0" values so the database and the application agree.
			db.execSQL("UPDATE user SET userid= '0', username='', pwd='', email='', sex='', province_name='', city_name='', islogin='0' WHERE mid='0'");
			db.close();
			mApplication.setLoginUserId("0");
			mApplication.setLoginState("0");
			// finish comes before startActivity, but the context can still launch MemberActivity,
			// and this screen is no longer on the back stack.
			MemberLoginedActivity.this.finish();
			intent = new Intent(MemberLoginedActivity.this,
					MemberActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Loads the profile off the main thread and renders it. doInBackground also assigns the outer
	 * user field, which the edit and account rows later pass on.
	 */
	class LoadProfileTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The parameter names come from string resources. The values are the installation id,
			// the login user id and the stored password.
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp43), mApplication.getLoginUserId());
			map.put(getString(R.string.pp45), mApplication.getPassword());
			// The endpoint is five string resources joined together. Only the third part differs
			// from the one LoadStatsTask uses.
			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss76))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String json = null;
			try {
				json = ApiClient.request(url.toString(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			com.google.gson.Gson gson = new com.google.gson.Gson();
			user = gson.fromJson(json, User.class);
			return user;
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			// The dialog is closed before the null check, so it also goes away when the load
			// failed.
			closeAlertDialog();
			if (user != null) {
				// The avatar URL is the image base followed by two path segments and the face file
				// name, separated by slashes.
				String url = getString(R.string.imgurl)
						+ getString(R.string.ss53) + "/"
						+ getString(R.string.ss60) + "/"
						+ user.face;
				mApplication.bitmapUtils.display(avatarView, url, avatarLoadCallback);
				nameText.setText(user.username);
				// The grade and score labels are string-resource prefixes followed by the role
				// name and the score count.
				gradeText.setText(getString(R.string.ISTR155) + user.rolename);
				scoreText.setText(getString(R.string.ISTR156) + Integer.toString(user.count_score));
				String city = "";
				// When the province and city names are equal, the name is shown once. For example,
				// "北京"/"北京" shows as "北京", while "广东"/"广州" shows as "广东 广州". With no
				// province only the city is shown.
				if (user.province_name == null || user.province_name.equals(user.city_name)) {
					city = user.city_name;
				} else {
					city = user.province_name + " " + user.city_name;
				}
				cityText.setText(city);

				// Spans start at index 2, so the first two characters of the label stay plain and
				// everything after them is colored and bold. For example, a two-character label
				// plus count 15 gives a length-4 text with spans over indices 2 to 4. A label of
				// another length shifts which characters are styled.
				int color = getResources().getColor(R.color.countcolor);
				StringBuffer sb = new StringBuffer(getString(R.string.ISTR159))
						.append(Integer.toString(user.count_follow));
				SpannableString ss = new SpannableString(sb);
				ss.setSpan(new ForegroundColorSpan(color), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				followText.setText(ss);

				sb = new StringBuffer(getString(R.string.ISTR160))
						.append(Integer.toString(user.count_followed));
				SpannableString fss = new SpannableString(sb);
				fss.setSpan(new ForegroundColorSpan(color), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fss.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fansText.setText(fss);

				String onenotice = user.onenotice;
				// An empty or null notice hides the whole notice row, which also removes it as a
				// click target. A non-empty notice only updates the text and leaves visibility
				// unchanged.
				if (TextUtils.isEmpty(onenotice)) {
					noticeLayout.setVisibility(View.GONE);
				} else {
					noticeText.setText(onenotice);
				}

				// A count of zero hides the badge. Any other value, negative ones included, is
				// shown as its number.
				noticeCount = user.count_notice;
				if (noticeCount != 0) {
					noticeCountText.setVisibility(View.VISIBLE);
					noticeCountText.setText(Integer.toString(noticeCount));
				} else {
					noticeCountText.setVisibility(View.GONE);
				}

				messageCount = user.count_message;
				if (messageCount != 0) {
					messageCountText.setVisibility(View.VISIBLE);
					messageCountText.setText(Integer.toString(messageCount));
				} else {
					messageCountText.setVisibility(View.GONE);
				}
			}

		}
	}

	/**
	 * Fetches topic and favorite counts from the server and combines them with local database
	 * counts to fill the publish and collect rows.
	 */
	class LoadStatsTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp43), mApplication.getLoginUserId());
			// Unlike the profile request, this one sends the group id instead of the password.
			map.put(getString(R.string.pp50), mApplication.getGroupId());
			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss103))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String json = null;
			try {
				json = ApiClient.request(url.toString(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			com.google.gson.Gson gson = new com.google.gson.Gson();
			return gson.fromJson(json, User.class);
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			if (user != null) {
				int color = getResources().getColor(R.color.countcolor);
				StringBuffer sb = new StringBuffer(getString(R.string.ISTR157))
						.append(Integer.toString(user.count_topic));
				SpannableString ss = new SpannableString(sb);
				ss.setSpan(new ForegroundColorSpan(color), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				publishText.setText(ss);

				// Only getCount is used from each query, so the selected columns and the ORDER BY
				// clauses do not affect the result.
				SQLiteDatabase db = new AskdocDbHelper(
						MemberLoginedActivity.this, "/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db")
						.getWritableDatabase();
				Cursor favoriteCursor = db
						.rawQuery(
								"SELECT objectID,oid,objectname,createTime,objectType,favoriteName FROM favorite ORDER BY objectID DESC ",
								null);
				int favoriteTopicCount = user.count_favtopic;
				// Each count is a running sum, so collectCount is the grand total that gets
				// displayed.
				int topicAndFavoriteCount = favoriteCursor.getCount() + favoriteTopicCount;
				Cursor consultCursor = db
						.rawQuery(
								"SELECT itemid,oid,zixunyiyuan,zixuntime FROM zixuninfo where zixunleibie='1' ORDER BY itemid DESC ",
								null);
				// For example, 3 favorite rows, count_favtopic 4 and 2 zixuninfo rows with
				// zixunleibie '1' give a collectCount of 9.
				int collectCount = consultCursor.getCount() + topicAndFavoriteCount;
				// The cursors are closed only after both counts have been read, because getCount
				// needs an open cursor.
				favoriteCursor.close();
				consultCursor.close();
				db.close();
				sb = new StringBuffer(getString(R.string.ISTR158)).append(Integer
						.toString(collectCount));
				SpannableString sss = new SpannableString(sb);
				sss.setSpan(new ForegroundColorSpan(color), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				sss.setSpan(new StyleSpan(Typeface.BOLD), 2, sb.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				collectText.setText(sss);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 6 from any child starts a fresh instance of this screen so that init and
		// both load tasks run again. Other result codes leave the screen as it is.
		if (resultCode == 6) {
			Intent intent = new Intent(MemberLoginedActivity.this,
					MemberLoginedActivity.class);
			startActivity(intent);
			MemberLoginedActivity.this.finish();
		}
	}

	/**
	 * Each bottom-tab handler runs ServerRequestTask, opens its tab screen and finishes this one,
	 * so the tab screens do not pile up on the back stack.
	 */
	@OnClick(R.id.main_botom_community)
	public void communityClick(View view) {
		new ServerRequestTask(this, mApplication).execute();
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Same pattern as communityClick, opening HosplistActivity.
	 */
	@OnClick(R.id.main_botom_hospital)
	public void hospitalClick(View view) {
		new ServerRequestTask(this, mApplication).execute();
		Intent intent = new Intent(this, HosplistActivity.class);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * Same pattern as communityClick, opening GroupDetailActivity.
	 */
	@OnClick(R.id.main_botom_personalcenter)
	public void centerClick(View view){
		new ServerRequestTask(this, mApplication).execute();
		Intent intent = new Intent(this, GroupDetailActivity.class);
		startActivity(intent);
		this.finish();
	}

}
