/*
 * Shows another user's profile page and lets a logged-in viewer follow, blacklist or report that
 * user. init reads the target id and name from the launching intent and starts LoadUserTask and
 * CountTask side by side: one fills the header, the follow and fan counters and two lists of
 * recent topics and replies, the other fills the topic and comment counters. followFlag and
 * blackFlag keep the relation state reported by the server and are updated by FollowTask and
 * BlackListTask. showUserMenu and showReportMenu set followAction and blackAction from those flags
 * before either request sends them. The report sheet's buttons route back into onClick.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.DateUtils;
import com.lansano.app.android.yakeaskdoc.entity.Topic;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpaceActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Target user id from the "userid" extra, null if absent; sent as the target in every request
	 * and forwarded to each screen this activity opens.
	 */
	String userId;
	/**
	 * May be null, in which case onUserLoaded sets the title from the loaded user's name instead.
	 */
	private String userName;

	private ImageView backButton;
	private ImageView iconView;
	private ImageView blackIcon;

	private TextView titleView;
	private TextView nameView, sexView, gradeView, cityView;
	private TextView followButton;
	private TextView letterText, publishView, collectView;
	private TextView followedView, fansText;
	private TextView topicText, allTopicText;
	private TextView replyText, allReplyText;

	private LinearLayout topicListLayout;
	private TextView itemNameView, itemGroupNameView, itemCommentView,
			itemTimeView;

	private LinearLayout replyListLayout;
	/**
	 * Both lists are written by LoadUserTask on its background thread and read in onUserLoaded on
	 * the UI thread; they stay null when the request or JSON parsing fails.
	 */
	private List<Topic> topicsList;
	private List<Topic> repliesList;

	private PopupWindow reportPopup;
	/**
	 * Replaced with a new popup each time showUserMenu runs.
	 */
	PopupWindow blackAlertPopup;
	private Button reportButton, blackToggleButton, cancelButton;

	/**
	 * Hold the server's hasfollow and hasblack values, where "0" means not followed or not
	 * blacklisted; both are null until LoadUserTask finishes, and null is treated as followed by
	 * the follow checks but not as "0" by the black checks.
	 */
	private String followFlag, blackFlag;
	/**
	 * followAction starts at "0" and is reset by showUserMenu; blackAction is set only by
	 * showReportMenu, so it is null until that sheet has been built.
	 */
	private String followAction = "0", blackAction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById must run before setListener and init, because both dereference the view
		// fields it assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_space);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.iv_user_space_back);

		titleView = findViewById(R.id.tv_user_space_title);
		letterText = findViewById(R.id.tv_user_space_letter);

		iconView = findViewById(R.id.iv_user_space_icon);
		blackIcon = findViewById(R.id.iv_user_space_hasblack);
		nameView = findViewById(R.id.tv_user_space_name);
		sexView = findViewById(R.id.tv_user_space_sex);
		gradeView = findViewById(R.id.tv_user_space_grade);
		cityView = findViewById(R.id.tvuser_space_city);
		followButton = findViewById(R.id.tv_user_space_follow);
		publishView = findViewById(R.id.tv_user_space_publish);
		collectView = findViewById(R.id.tv_user_space_collect);
		followedView = findViewById(R.id.tv_user_space_followed);
		fansText = findViewById(R.id.tv_user_space_fans);

		topicText = findViewById(R.id.tv_user_space_topic);
		allTopicText = findViewById(R.id.tv_user_space_all_topic);
		replyText = findViewById(R.id.tv_user_space_reply);
		allReplyText = findViewById(R.id.tv_user_space_all_reply);

		topicListLayout = findViewById(R.id.ll_user_space_topic);
		replyListLayout = findViewById(R.id.ll_user_space_reply);
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		iconView.setOnClickListener(this);
		letterText.setOnClickListener(this);
		publishView.setOnClickListener(this);
		collectView.setOnClickListener(this);
		followedView.setOnClickListener(this);
		fansText.setOnClickListener(this);
		followButton.setOnClickListener(this);
		allTopicText.setOnClickListener(this);
		allReplyText.setOnClickListener(this);

	}

	@Override
	protected void init() {
		// The title uses the passed name at once when present; otherwise it waits for the loaded
		// profile.
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		userName = intent.getStringExtra("username");
		if (userName != null) {
			titleView.setText(userName + "的主页");
		}
		letterText.setText(getString(R.string.ISTR169));

		// The two tasks run independently and their completion order is not fixed; each updates a
		// separate set of views.
		new LoadUserTask().execute(userId);
		new CountTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user_space_back:
			this.finish();
			break;
		case R.id.tv_user_space_letter:
			// A login state of "1" is the only value that allows sending a letter or opening the
			// follow menu; anything else shows a toast.
			if ("1".equals(mApplication.getLoginState())) {
				Intent sendintent = new Intent(UserSpaceActivity.this,
						SendLetterActivity.class);
				sendintent.putExtra("userid", userId);
				startActivity(sendintent);
			} else {
				showShortToast(getString(R.string.ISTR215));
			}

			break;
		case R.id.tv_user_space_follow:
			if ("1".equals(mApplication.getLoginState())) {
				showUserMenu();
			} else {
				showShortToast(getString(R.string.ISTR215));
			}

			break;
		case R.id.tv_user_space_publish:
			Intent topics = new Intent(UserSpaceActivity.this,
					MyTopicActivity.class);
			topics.putExtra("from", "usersapce");
			topics.putExtra("userid", userId);
			startActivity(topics);
			break;
		case R.id.tv_user_space_collect:
			Intent replies = new Intent(UserSpaceActivity.this,
					MyReplyActivity.class);
			replies.putExtra("from", "usersapce");
			replies.putExtra("userid", userId);
			startActivity(replies);
			break;
		// Followed and fans open the same screen, told apart only by followtype "0" for followed
		// and "1" for fans.
		case R.id.tv_user_space_followed:
			Intent followed = new Intent(UserSpaceActivity.this,
					MyFriendActivity.class);
			followed.putExtra("from", "usersapce");
			followed.putExtra("userid", userId);
			followed.putExtra("followtype", "0");
			startActivity(followed);
			break;
		case R.id.tv_user_space_fans:
			Intent fans = new Intent(UserSpaceActivity.this,
					MyFriendActivity.class);
			fans.putExtra("from", "usersapce");
			fans.putExtra("userid", userId);
			fans.putExtra("followtype", "1");
			startActivity(fans);
			break;
		case R.id.tv_user_space_all_topic:
			Intent allTopics = new Intent(UserSpaceActivity.this,
					MyTopicActivity.class);
			allTopics.putExtra("from", "usersapce");
			allTopics.putExtra("userid", userId);
			startActivity(allTopics);
			break;
		case R.id.tv_user_space_all_reply:
			Intent allReplies = new Intent(UserSpaceActivity.this,
					MyReplyActivity.class);
			allReplies.putExtra("from", "usersapce");
			allReplies.putExtra("userid", userId);
			startActivity(allReplies);
			break;
		// These three ids belong to the popup built in showReportMenu. Their buttons are
		// relabelled as report, blacklist toggle and cancel, so reportPopup is assumed to exist
		// when they fire.
		case R.id.btn_cancel:
			reportPopup.dismiss();
			break;
		// The sheet is dismissed before the report screen opens, so it is not left showing behind
		// it.
		case R.id.btn_pick_photo:
			reportPopup.dismiss();
			// 举报
			Intent intent = new Intent(UserSpaceActivity.this,
					ReportUserActivity.class);
			intent.putExtra("userid", userId);
			intent.putExtra("username", userName);
			startActivity(intent);
			break;
		// BlackListTask sends blackAction, which showReportMenu set from blackFlag when the sheet
		// was built.
		case R.id.btn_take_photo:
			reportPopup.dismiss();
			// 加入或移出黑名单
			new BlackListTask().execute();
			break;
		default:
			break;

		}

	}

	/**
	 * Builds the dropdown under the follow button and picks followAction from followFlag. For
	 * example, followFlag "1" gives followAction "1" with the followed label and colour, and
	 * followFlag "0" gives "0" with the follow label.
	 */
	private void showUserMenu() {
		View menuView = LayoutInflater.from(this).inflate(
				R.layout.black_alert_dialog, null);
		if (menuView != null) {
			TextView followButton = menuView
					.findViewById(R.id.tv_black_dialog_follow);
			TextView blackButton = menuView
					.findViewById(R.id.tv_black_dialog_black);
			// Mirrors the label and colour logic onUserLoaded applies to the activity's own follow
			// button, so the menu matches the header.
			if (!"0".equals(followFlag)) {
				followAction = "1";
				followButton.setText(getString(R.string.ISTR198));
				followButton.setBackgroundColor(getResources().getColor(
						R.color.followbg));
			} else {
				followAction = "0";
				followButton.setText(getString(R.string.ISTR172));
				followButton.setBackgroundColor(getResources().getColor(
						R.color.topbarbg));
			}
			// Here only the label depends on blackFlag; blackAction is set in showReportMenu
			// instead.
			if ("0".equals(blackFlag)) {
				blackButton.setText(getString(R.string.ISTR199));
			} else {
				blackButton.setText(getString(R.string.ISTR200));
			}
			followButton.setOnClickListener(new UserSpaceFollowClickListener(this));
			blackButton.setOnClickListener(new UserSpaceReportMenuClickListener(this));

		}

		blackAlertPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		blackAlertPopup.setFocusable(true);
		blackAlertPopup.setTouchable(true);
		// followButton here is the activity field, because the same-named locals exist only inside
		// the if block, so the popup takes the header button's width and anchors under it.
		blackAlertPopup.setWidth(followButton.getWidth());

		blackAlertPopup.setOutsideTouchable(true);

		// A background drawable is set alongside setOutsideTouchable so that touches outside the
		// popup can dismiss it.
		blackAlertPopup.setBackgroundDrawable(new ColorDrawable());
		blackAlertPopup.setAnimationStyle(R.style.AnimationFade);
		blackAlertPopup.showAsDropDown(followButton, 0, 0);
	}

	/**
	 * Builds a bottom sheet with report, blacklist-toggle and cancel buttons, all routed to this
	 * activity's onClick. The three buttons are kept in fields while the popup is kept in
	 * reportPopup, which onClick dismisses.
	 */
	final void showReportMenu() {
		View menuView = LayoutInflater.from(this).inflate(
				R.layout.edit_icon_alert_dialog, null);
		if (menuView != null) {
			reportButton = menuView.findViewById(R.id.btn_pick_photo);
			blackToggleButton = menuView
					.findViewById(R.id.btn_take_photo);
			cancelButton = menuView.findViewById(R.id.btn_cancel);

			// blackFlag "0" gives blackAction "0"; any other value, including null before loading,
			// gives "1".
			if ("0".equals(blackFlag)) {
				blackToggleButton.setText(getString(R.string.ISTR199));
				blackAction = "0";
			} else {
				blackToggleButton.setText(getString(R.string.ISTR200));
				blackAction = "1";
			}
			reportButton.setText("举报该用户");

			reportButton.setOnClickListener(this);
			blackToggleButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

		}

		reportPopup = new PopupWindow(menuView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		reportPopup.setFocusable(true);
		reportPopup.setTouchable(true);
		reportPopup.setOutsideTouchable(true);
		reportPopup.setBackgroundDrawable(new ColorDrawable());
		reportPopup.setAnimationStyle(R.style.AnimBottom);
		// Shown at the bottom of the root layout, so it does not depend on any anchor view's
		// position.
		reportPopup.showAtLocation((View) findViewById(R.id.user_space),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Loads the profile for the id passed as params[0] and builds both item lists from the same
	 * response.
	 */
	class LoadUserTask extends AsyncTask<String, Void, User> {
		final UserSpaceActivity activity = UserSpaceActivity.this;
		@Override
		protected User doInBackground(String... params) {
			return requestUser(params);
		}

		@Override
		protected void onPostExecute(User result) {
			onUserLoaded(result);
		}

		protected User requestUser(String... params) {
			String userid = params[0];
			User user = null;
			String result = null;

			// 封装请求参数
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			// Sends the viewer's installation id and login id along with the target id and current
			// group id; the endpoint URL is five string resources appended in order.
			paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp77), mApplication.getLoginUserId());
			paramsMap.put(getString(R.string.pp43), userid);
			paramsMap.put(getString(R.string.pp50), mApplication.getGroupId());

			// 请求网络数据
			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss104))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));

			// Any request exception is logged and leaves result null, so user stays null and both
			// lists keep their previous values.
			try {
				result = ApiClient.request(url.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result != null) {
				try {
					// The same body is parsed twice: once here as a JSON object for the result1
					// and result2 list fields, then below as a whole into User.
					JSONObject jsonObject = new JSONObject(result);
					String result1 = jsonObject.getString("result1");
					com.google.gson.Gson gson = new com.google.gson.Gson();
					topicsList = gson.fromJson(result1,
							new UserSpaceTopicsType(this).getType());
					// If result1 or result2 is missing, getString throws and the rest of the block
					// is skipped; a missing result2 leaves topicsList filled but repliesList
					// unset.
					String result2 = jsonObject.getString("result2");
					com.google.gson.Gson gson1 = new com.google.gson.Gson();
					repliesList = gson1.fromJson(result2,
							new UserSpaceRepliesType(this).getType());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs even when the list parsing failed, so the profile can still show without
				// the lists.
				com.google.gson.Gson gson = new com.google.gson.Gson();
				user = gson.fromJson(result, User.class);
			}
			return user;
		}

		/**
		 * Fills the header only when a user was parsed, but builds the lists whenever they are
		 * non-null, independent of the user result.
		 */
		protected void onUserLoaded(User user) {
			super.onPostExecute(user);
			if (user != null) {
				// Avatar URL example: imgurl, then ss53, "/", ss60, "/" and the face value, loaded
				// asynchronously into iconView through iconLoadCallback.
				String iconUrl = getString(R.string.imgurl)
						+ getString(R.string.ss53) + "/"
						+ getString(R.string.ss60) + "/" + user.face;
				mApplication.bitmapUtils.display(iconView, iconUrl, iconLoadCallback);
				if (userName == null) {
					titleView.setText(user.username + "的主页");
				}
				nameView.setText(user.username);
				gradeView.setText(getString(R.string.ISTR155) + user.rolename);
				// When province and city are equal, the name is shown once; otherwise both are
				// shown, separated by a space.
				if (user.province_name.equals(user.city_name)) {
					cityView.setText(user.city_name);
				} else {
					cityView.setText(user.province_name + " " + user.city_name);
				}
				String sex = user.sex;
				// Only "1" and "2" change the view; any other sex value leaves the layout's
				// default text and colour.
				if ("1".equals(sex)) {
					sexView.setText("男");
					sexView.setBackgroundColor(getResources().getColor(
							R.color.manbg));
				} else if ("2".equals(sex)) {
					sexView.setText("女");
					sexView.setBackgroundColor(getResources().getColor(
							R.color.womanbg));

				}
				// Stored so that showUserMenu can decide what the next follow request will do.
				followFlag = user.hasfollow;
				if (!"0".equals(followFlag)) {
					followButton.setText(getString(R.string.ISTR198));
					followButton.setBackgroundColor(getResources().getColor(
							R.color.followbg));
				} else {
					followButton.setText(getString(R.string.ISTR172));
					followButton.setBackgroundColor(getResources().getColor(
							R.color.topbarbg));
				}

				blackFlag = user.hasblack;
				// This only makes the icon visible; a "0" leaves the layout's initial visibility
				// in place.
				if (!"0".equals(blackFlag)) {
					blackIcon.setVisibility(View.VISIBLE);
				}

				int contentColor = getResources()
						.getColor(R.color.countcolor);

				// The colour and bold spans start at index 2, so they cover everything after a
				// two-character label. For example, a two-character label followed by 12
				// highlights indexes 2 to 4, which is just the count.
				StringBuffer contentBuffer = new StringBuffer(
						getString(R.string.ISTR159)).append(user.count_follow);
				SpannableString contentSpan = new SpannableString(
						contentBuffer);
				contentSpan.setSpan(new ForegroundColorSpan(contentColor),
						2, contentBuffer.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentSpan.setSpan(new StyleSpan(Typeface.BOLD), 2,
						contentBuffer.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				followedView.setText(contentSpan);

				StringBuffer contentBuffer1 = new StringBuffer(
						getString(R.string.ISTR160))
						.append(user.count_followed);
				SpannableString contentSpan1 = new SpannableString(
						contentBuffer1);
				contentSpan1.setSpan(new ForegroundColorSpan(contentColor),
						2, contentBuffer1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentSpan1.setSpan(new StyleSpan(Typeface.BOLD), 2,
						contentBuffer1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				fansText.setText(contentSpan1);

			}
			// Only topics whose groupid matches the current group get a row, so the shown count
			// can be smaller than the list.
			if (topicsList != null) {
				for (Topic topic : topicsList) {
					if (topic.groupid.equals(mApplication.getGroupId())) {

						RelativeLayout layout = (RelativeLayout) LayoutInflater
								.from(UserSpaceActivity.this).inflate(
										R.layout.user_space_item, null);

						// The item view fields are reassigned for every row, so after the loop
						// they refer only to the last row added.
						itemNameView = layout
								.findViewById(R.id.tv_user_space_item_name);
						itemGroupNameView = layout
								.findViewById(R.id.tv_user_space_item_group_name);
						itemCommentView = layout
								.findViewById(R.id.tv_user_space_item_comment);
						itemTimeView = layout
								.findViewById(R.id.tv_user_space_item_time);

						itemNameView.setText(topic.title);
						String groupmname = topic.groupmname;
						// The group label prefers groupmname and falls back to groupname when
						// groupmname is null or empty.
						if (groupmname != null && !"".equals(groupmname)) {
							itemGroupNameView.setText(groupmname);
						} else {
							groupmname = topic.groupname;
							itemGroupNameView.setText(groupmname);
						}
						itemCommentView.setText(topic.count_comment);
						itemTimeView.setText(DateUtils
								.friendlyDateTime(topic.addtime));
						// The click listener is set on the whole container, once per matching row,
						// so a tap anywhere in the list opens the full topic list rather than one
						// topic.
						topicListLayout.addView(layout);
						topicListLayout
								.setOnClickListener(new OpenMyTopicsClickListener(this));

					}
				}
			}

			// An index loop is used so the last element can be detected for divider and padding
			// handling.
			if (repliesList != null) {
				int repliesSize = repliesList.size();
				for (int index = 0; index < repliesSize; index++) {
					Topic topic = repliesList.get(index);
					if (topic.groupid.equals(mApplication.getGroupId())) {

						RelativeLayout layout = (RelativeLayout) LayoutInflater
								.from(UserSpaceActivity.this).inflate(
										R.layout.user_space_item, null);

						itemNameView = layout
								.findViewById(R.id.tv_user_space_item_name);
						itemGroupNameView = layout
								.findViewById(R.id.tv_user_space_item_group_name);
						itemCommentView = layout
								.findViewById(R.id.tv_user_space_item_comment);
						itemTimeView = layout
								.findViewById(R.id.tv_user_space_item_time);
						View lineView = layout
								.findViewById(R.id.view_user_space_item_line);
						itemNameView.setText(topic.title);
						String groupmname = topic.groupmname;
						if (groupmname != null && !"".equals(groupmname)) {
							itemGroupNameView.setText(groupmname);
						} else {
							groupmname = topic.groupname;
							itemGroupNameView.setText(groupmname);
						}
						itemCommentView.setText(topic.count_comment);
						itemTimeView.setText(DateUtils
								.friendlyDateTime(topic.addtime));
						// Compares against the unfiltered list size, so the divider is hidden only
						// when the list's final element itself passes the group filter. With three
						// replies, index 2 hides its divider and adds 20 px bottom padding.
						if (repliesSize == index + 1) {
							lineView.setVisibility(View.GONE);
							replyListLayout.setPadding(0, 0, 0, 20);
						}
						replyListLayout.addView(layout);
						replyListLayout
								.setOnClickListener(new OpenMyRepliesClickListener(this));
					}
				}
			}

		}
	}

	/**
	 * Created when the activity is constructed, before onCreate, and passed to every avatar load
	 * in onUserLoaded.
	 */
	BitmapLoadCallBack<ImageView> iconLoadCallback = new UserAvatarLoadCallback(
			UserSpaceActivity.this);

	/**
	 * Sends the blacklist add-or-remove request and updates blackFlag and the black icon from the
	 * server's reply code.
	 */
	class BlackListTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestBlack(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onBlackResult(result);
		}

		/**
		 * Unlike the profile and count requests, this one also sends the stored password;
		 * blackAction is sent under pp80 and read when the background work runs.
		 */
		protected String requestBlack(String... params) {

			String result = null;
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp43), userId);
			paramsMap.put(getString(R.string.pp77), mApplication.getLoginUserId());
			paramsMap.put(getString(R.string.pp45), mApplication.getPassword());
			paramsMap.put(getString(R.string.pp80), blackAction);

			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss93))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));

			try {
				result = ApiClient.request(url.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onBlackResult(String result) {
			super.onPostExecute(result);
			// The reply is compared as a plain string. The two success codes flip blackFlag and
			// the icon, e103 and e104 only show a toast, and a null or unknown reply changes
			// nothing.
			if ("blackok".equals(result)) {
				blackIcon.setVisibility(View.VISIBLE);
				showShortToast("成功加入黑名单");
				blackFlag = "1";
			} else if ("qxblackok".equals(result)) {
				blackIcon.setVisibility(View.GONE);
				showShortToast("移除成功");
				blackFlag = "0";
			} else if ("e103".equals(result)) {
				showShortToast("已加入黑名单");
			} else if ("e104".equals(result)) {
				showShortToast("已取消");
			}
		}
	}

	/**
	 * Same request pattern as BlackListTask, but sends followAction to the ss83 endpoint and
	 * updates followFlag and the header button.
	 */
	class FollowTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return requestFollow(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onFollowResult(result);
		}

		protected String requestFollow(String... params) {

			String result = null;
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp43), userId);
			paramsMap.put(getString(R.string.pp77), mApplication.getLoginUserId());
			paramsMap.put(getString(R.string.pp45), mApplication.getPassword());
			paramsMap.put(getString(R.string.pp80), followAction);

			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss83))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));

			try {
				result = ApiClient.request(url.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onFollowResult(String result) {
			super.onPostExecute(result);
			// guanzhuok and qxguanzhuok set followFlag and restyle the button. e103 sets
			// followFlag to "1" without restyling the button, and e104 only shows a toast.
			if ("guanzhuok".equals(result)) {
				followFlag = "1";
				followButton.setText(getString(R.string.ISTR198));
				followButton.setBackgroundColor(getResources().getColor(
						R.color.followbg));
				showShortToast("关注成功");
			} else if ("qxguanzhuok".equals(result)) {
				followFlag = "0";
				followButton.setText(getString(R.string.ISTR172));
				followButton.setBackgroundColor(getResources().getColor(
						R.color.topbarbg));
				showShortToast("取消成功");
			} else if ("e103".equals(result)) {
				followFlag = "1";
				showShortToast("已关注");
			} else if ("e104".equals(result)) {
				showShortToast("已取消关注");
			}
		}
	}

	/**
	 * Fetches the target's topic and comment totals for the current group; it sends no login id.
	 */
	class CountTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			return requestCounts(params);
		}

		@Override
		protected void onPostExecute(User result) {
			onCountsLoaded(result);
		}

		protected User requestCounts(Void... params) {
			User user = null;
			String result = null;
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put(getString(R.string.ak), mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp43), userId);
			paramsMap.put(getString(R.string.pp50), mApplication.getGroupId());

			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss103))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));

			try {
				result = ApiClient.request(url.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the request failed, result is null, Gson returns null for it, and
			// onCountsLoaded then leaves the counters unchanged.
			com.google.gson.Gson gson = new com.google.gson.Gson();
			user = gson.fromJson(result, User.class);
			return user;
		}

		protected void onCountsLoaded(User user) {
			super.onPostExecute(user);
			if (user != null) {
				int topicCount = user.count_topic;
				int replyCount = user.count_comment;

				int contentColor = getResources()
						.getColor(R.color.countcolor);
				// Uses the same two-character span offset as the follow counters, highlighting
				// only the count after the label.
				StringBuffer contentBuffer = new StringBuffer(
						getString(R.string.ISTR157))
						.append(Integer.toString(topicCount));
				SpannableString contentSpan = new SpannableString(
						contentBuffer);
				contentSpan.setSpan(new ForegroundColorSpan(contentColor),
						2, contentBuffer.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentSpan.setSpan(new StyleSpan(Typeface.BOLD), 2,
						contentBuffer.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				publishView.setText(contentSpan);

				StringBuffer contentBuffer1 = new StringBuffer(
						getString(R.string.ISTR218))
						.append(Integer.toString(replyCount));
				SpannableString contentSpan1 = new SpannableString(
						contentBuffer1);
				contentSpan1.setSpan(new ForegroundColorSpan(contentColor),
						2, contentBuffer1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentSpan1.setSpan(new StyleSpan(Typeface.BOLD), 2,
						contentBuffer1.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				collectView.setText(contentSpan1);

				// These format resources receive the raw counts as format arguments, unlike the
				// spanned counters above.
				topicText.setText(getString(R.string.ISTR196, topicCount));
				replyText.setText(getString(R.string.ISTR197, replyCount));

			}

		}

	}

}
