/*
 * Shows the "my" tab for a visitor who is not logged in, with links to favorites, consultations,
 * password settings, login, sign-up, notices and the other bottom tabs. init first checks the
 * login state; when it is "1" it hands off to MemberLoginedActivity, otherwise it fills the header
 * and password status and starts LoadUserTask, whose result fills the notice row and badge. Child
 * screens answer through result codes: 6 after login (or, for request 8, a rerun of init) and 9
 * after sign-up. Bottom-bar clicks are bound by xUtils annotations rather than setListener.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的页面
 */
public class MemberActivity extends BaseMemberActivity implements
		View.OnClickListener {
	private ImageView backImage;// 返回按钮
	private ImageView memberTab;// 我的标签按钮
	private TextView titleText;// 标题
	private TextView rightText;// 更多
	private TextView collectText;// 我的收藏
	private TextView consultText;// 我的问诊
	private TextView loginText;// 登录
	private TextView signUpText;// 注册
	private TextView pwdText;// 设置密码
	private TextView openText;// 开通状态
	private TextView noticeText;// 新通知
	private TextView noticeCountText;// 新通知数量
	private LinearLayout noticeLayout;// 消息通知

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member);
		// Binds the @OnClick methods below to the bottom-bar views; it must follow setContentView
		// so those views exist.
		ViewUtils.inject(this);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		memberTab = (ImageView) findViewById(R.id.main_botom_member);
		backImage = (ImageView) findViewById(R.id.iv_common_back);
		titleText = (TextView) findViewById(R.id.tv_common_title);
		rightText = (TextView) findViewById(R.id.tv_common_right);
		collectText = (TextView) findViewById(R.id.tv_member_collect);
		consultText = (TextView) findViewById(R.id.tv_member_consult);
		pwdText = (TextView) findViewById(R.id.tv_member_pwd);
		openText = (TextView) findViewById(R.id.tv_member_open);
		loginText = (TextView) findViewById(R.id.tv_member_login);
		signUpText = (TextView) findViewById(R.id.tv_member_sign_up);
		noticeText = (TextView) findViewById(R.id.tv_member_notice);
		noticeCountText = (TextView) findViewById(R.id.tv_member_count_notice);
		noticeLayout = (LinearLayout) findViewById(R.id.ll_member_notice);
	}

	@Override
	protected void setListener() {
		backImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		collectText.setOnClickListener(this);
		consultText.setOnClickListener(this);
		loginText.setOnClickListener(this);
		signUpText.setOnClickListener(this);
		pwdText.setOnClickListener(this);
		noticeLayout.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// A logged-in user gets the logged-in page instead.
		if ("1".equals(mApplication.getLoginState())) {
			Intent i = new Intent(this,
					MemberLoginedActivity.class);
			startActivity(i);
			finish();
			return;
		}
		titleText.setText(getString(R.string.TABSTR4));
		rightText.setText(getString(R.string.TABSTR5));
		memberTab.setSelected(true);

		// "1" picks the ISTR143 label and membersignbg color; any other value, null included,
		// picks ISTR144 and isopenpwdcolor.
		if ("1".equals(mApplication.getPrivatePwdOpen())) {
			openText.setText(getString(R.string.ISTR143));
			openText.setTextColor(getResources().getColor(R.color.membersignbg));
		} else {
			openText.setText(getString(R.string.ISTR144));
			openText.setTextColor(getResources().getColor(R.color.isopenpwdcolor));
		}

		// A user id of "0" hides the notice row up front; LoadUserTask still runs afterwards.
		if ("0".equals(mApplication.getLoginUserId())) {
			noticeLayout.setVisibility(View.GONE);
		}
		new LoadUserTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			// 设置更多页面
			Intent more = new Intent(this, MoreActivity.class);
			startActivity(more);
			break;
		case R.id.ll_member_notice:
			Intent notice = new Intent(this, MyNoticeActivity.class);
			startActivity(notice);
			// "0" is passed to MarkReadTask at the moment the notice list opens.
			new MarkReadTask(this, mApplication).execute("0");
			break;
		case R.id.tv_member_collect:
			// 我的收藏
			startActivity(new Intent(this, FavoriteActivity.class));
			break;
		case R.id.tv_member_consult:
			// 我的咨询
			startActivity(new Intent(this, LiulanActivity.class));
			break;

		case R.id.tv_member_pwd:
			// 设置密码
			if ("1".equals(mApplication.getPrivatePwdOpen())) {
				startActivityForResult(new Intent(this,
						SettingPwdActivity.class), 8);
			} else {
				startActivityForResult(new Intent(this,
						SettingPrivatePwdActivity.class), 8);
			}
			break;
		case R.id.tv_member_login:
			// 用户登录
			startActivityForResult(new Intent(this, LoginActivity.class), 5);
			break;
		case R.id.tv_member_sign_up:
			// 用户注册
			startActivityForResult(new Intent(this, SignUpActivity.class), 5);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request-8 check must come first; otherwise a 6 from a password screen would fall
		// into the next branch and open the logged-in page.
		if (requestCode == 8 && resultCode == 6) {
			init();
		} else if (resultCode == 6) {
			Intent i = new Intent(this,
					MemberLoginedActivity.class);
			startActivity(i);
			finish();
		} else if (resultCode == 9) {
			// 注册成功，跳转到注册成功页面
			Intent i = new Intent(this,
					MemberLoginedActivity.class);
			// The "signup" extra lets the logged-in page know it was reached right after sign-up.
			i.putExtra("signup", "signup");
			startActivity(i);
			finish();
		}
	}

	/**
	 * 社区点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.main_bottom_community)
	public void communityClick(View view) {
		// Each bottom-bar click opens the other tab and finishes this one, removing it from the
		// back stack.
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}

	/**
	 * 医院点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.main_bottom_hospital)
	public void hospitalClick(View view) {
		startActivity(new Intent(this, HosplistActivity.class));
		finish();
	}

	/**
	 * 中间按钮点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_main_center)
	public void centerClick(View view) {
		startActivity(new Intent(this, GroupDetailActivity.class));
		finish();
	}

	/**
	 * 加载用户信息
	 */
	class LoadUserTask extends AsyncTask<Void, Void, User> {

		@Override
		protected User doInBackground(Void... params) {
			return fetchUser(params);
		}

		@Override
		protected void onPostExecute(User user) {
			showUser(user);
		}

		/**
		 * 加载用户信息请求
		 */
		protected User fetchUser(Void... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap
					.put(getString(R.string.ak), mApplication.getInstallationId());
			// Sends the stored user id and password from app state, so for user id "0" the server
			// gets "0".
			paramsMap.put(getString(R.string.pp43),
					mApplication.getLoginUserId());
			paramsMap.put(getString(R.string.pp45),
					mApplication.getPassword());

			StringBuffer urlBuffer = new StringBuffer(
					getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss76))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String result = null;
			try {
				result = ApiClient.request(urlBuffer.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every reply except e101 is parsed; a null reply from a failed request makes Gson
			// return null, so showUser changes nothing.
			if (!"e101".equals(result)) {
				// 解析json数据
				return new Gson().fromJson(result, User.class);
			}
			return null;
		}

		/**
		 * 显示用户信息
		 * 
		 * @param user
		 */
		protected void showUser(User user) {
			super.onPostExecute(user);
			if (user != null) {
				// 显示系统消息
				String onenotice = user.onenotice;

				// An empty or null notice hides the row, even if it was shown for a nonzero user
				// id.
				if (TextUtils.isEmpty(onenotice)) {
					noticeLayout.setVisibility(View.GONE);
				} else {
					noticeText.setText(onenotice);
				}

				// 显示系统通知个数
				int count = user.count_notice;
				// A count of 0 leaves the badge in its layout state; for example 3 makes it
				// visible with the text "3".
				if (count != 0) {
					noticeCountText.setVisibility(View.VISIBLE);
					noticeCountText.setText(Integer.toString(count));
				}
			}
		}

	}
}
