/*
 * Drives a login screen that signs a user in either with a typed name and password or through
 * Weibo or QQ authorization. Typed credentials go to LoginTask, which posts them with the
 * installation id; any reply other than the e101–e104 codes is handed to UserInfoSaveRunnable.
 * Third-party login registers an SSO handler on the shared social service and starts OAuth; the
 * platform's answer returns through onActivityResult to that handler and then to
 * LoginAuthListener. ThirdPartyLoginTask and UserInfoTask read the shared fields isWeiboLogin,
 * openId and accessToken to choose endpoints, JSON keys and the logintype value. Success is
 * reported to the caller with result code 6.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.util.EmailValidator;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImage;// 返回按钮
	private TextView titleText;// 标题
	private TextView rightText;// 右上角
	private Button submitButton;// 提交按钮
	private TextView weiboLoginText;// 微博登录
	private TextView qqLoginText;// QQ登录
	private AutoCompleteTextView userNameEdit;// 用户名
	private EditText passwordEdit;// 密码
	private String userName;// 用户名
	String password;// 密码
	/**
	 * True for Weibo and false for QQ; set on each platform click before authorization starts.
	 */
	private boolean isWeiboLogin;// 是否为微博登录
	/**
	 * Package-visible; this class only reads openId and accessToken, in UserInfoTask and in the
	 * extras sent to OtherSignUpActivity.
	 */
	String openId;// openId
	String accessToken;// accessToken

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backImage = findViewById(R.id.iv_common_back);
		titleText = findViewById(R.id.tv_common_title);
		rightText = findViewById(R.id.tv_common_right);
		submitButton = findViewById(R.id.btn_login_submit);
		weiboLoginText = findViewById(R.id.tv_login_weibo);
		qqLoginText = findViewById(R.id.tv_login_QQ);
		userNameEdit = findViewById(R.id.act_login_user_name);
		passwordEdit = findViewById(R.id.edt_login_pwd);
	}

	@Override
	protected void setListener() {
		backImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		weiboLoginText.setOnClickListener(this);
		qqLoginText.setOnClickListener(this);
	}

	@Override
	protected void init() {
		titleText.setText(getString(R.string.ISTR50));
		rightText.setText(getString(R.string.ISTR49));
		// 获得匹配建议编辑框
		new EmailValidator(this, userNameEdit).setup();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_common_back:
			finish();
			break;

		case R.id.tv_common_right:
			// 若不是为注册成功后返回，则直接跳转到注册页面
			if (getIntent().getStringExtra("from") != null) {
				setResult(10);
				finish();
			} else {
				Intent signup = new Intent(this, SignUpActivity.class);
				// Request code 5 is shared with OtherSignUpActivity, so both report back through
				// onActivityResult.
				signup.putExtra("from", "Login");
				startActivityForResult(signup, 5);
			}
			break;

		case R.id.btn_login_submit:
			// 自有账户登录
			submitLogin();
			break;
		case R.id.tv_login_weibo:
			// 微博登录
			mApplication.setThirdPartyLogin(true);
			isWeiboLogin = true;// 是否为微博登录
			showDialog("授权中...");
			loginWithPlatform(SHARE_MEDIA.SINA, new SinaSsoHandler());
			break;
		case R.id.tv_login_QQ:
			// QQ登录
			mApplication.setThirdPartyLogin(true);
			isWeiboLogin = false;
			showDialog("授权中...");
			loginWithPlatform(SHARE_MEDIA.QZONE, new QZoneSsoHandler(this,
					getString(R.string.APP_ID),
					getString(R.string.QQ_APP_KEY)));
			break;

		default:
			break;
		}
	}

	private void loginWithPlatform(final SHARE_MEDIA platform,
			UMSsoHandler umSsoHandler) {

		final UMSocialService mController = mApplication.socialService;
		
		SocializeConfig config = mController.getConfig();
		// The handler must be registered before doOauthVerify, because onActivityResult later
		// looks it up by request code on the same config.
		config.setSsoHandler(umSsoHandler);
		
        mController.doOauthVerify(LoginActivity.this, platform,
                new LoginAuthListener(LoginActivity.this));
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result 9 from a child screen is passed straight to this screen's caller, and SSO
		// handling is skipped.
		if (resultCode == 9) {
			setResult(9);
			finish();
			return;
		}
		
		UMSocialService mController = mApplication.socialService;
		SocializeConfig config = mController.getConfig();
		// Null for request codes with no registered handler, such as 5, so those results are
		// ignored here.
		UMSsoHandler sso = config.getSsoHandler(requestCode);
		
		if (sso != null) {
			sso.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 登录
	 */
	private void submitLogin() {
		// 取出用户名,密码
		userName = userNameEdit.getText().toString().trim();
		// Both values are trimmed, so input of only spaces counts as empty and shows the matching
		// toast.
		password = passwordEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			// 未输入用户名
			showShortToast("请输入昵称或邮箱");
		} else if (TextUtils.isEmpty(password)) {
			// 未输入密码
			showShortToast("请输入密码");
		} else {
			// The dialog stays up until handleLoginResult closes it, whatever the reply.
			showAlertDialog("正在登录中……");
			// 异步登录
			new LoginTask().execute();
		}
	}

	/**
	 * 异步登录类
	 */
	class LoginTask extends AsyncTask<Void, Void, String> {
		final LoginActivity activity = LoginActivity.this;

		@Override
		protected String doInBackground(Void... params) {
			return requestLogin(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleLoginResult(result);
		}

		/**
		 * 登录请求
		 */
		protected String requestLogin(Void... params) {
			// Body holds the installation id, name and password under keys read from string
			// resources.
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap
					.put(getString(R.string.ak), mApplication.getInstallationId());
			paramsMap.put(getString(R.string.pp44), userName);
			paramsMap.put(getString(R.string.pp45), password);

			// The URL is joined from five string resources; only the third part differs from the
			// third-party login URL.
			StringBuffer tURL = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss57))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String result = null;
			try {
				result = ApiClient.request(tURL.toString(), paramsMap);
			} catch (Exception e) {
				// Any exception leaves result null, which handleLoginResult turns into the generic
				// failure toast.
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 处理登录返回数据
		 * 
		 * @param result
		 */
		protected void handleLoginResult(String result) {
			closeAlertDialog();
			if (result != null) {
				// e101 and e102 show toasts, e103 and e104 are only printed to standard output,
				// and any other non-null reply is treated as user data.
				if ("e101".equals(result)) {
					// 未查找到该用户
					showShortToast("昵称或邮箱不存在");
				} else if ("e102".equals(result)) {
					// 密码错误
					showShortToast("密码错误，请重新输入");
				} else if ("e103".equals(result)) {
					System.out.println("昵称为空");
				} else if ("e104".equals(result)) {
					System.out.println("ak为空");
				} else {
					
					// 保存登录信息到本地
					runOnUiThread(new UserInfoSaveRunnable(this, result));
				}
			} else {
				showShortToast(getString(R.string.ISTR242));
			}
			
			super.onPostExecute(result);
		}
	}

	/**
	 * 获得用户信息
	 */
	class UserInfoTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return fetchUserInfo(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUserInfo(result);
		}

		/**
		 * 用户信息请求
		 */
		protected String fetchUserInfo(Void... params) {
			String infoResult = null;

			// Weibo is queried with a GET carrying uid and token in the query string; QQ gets
			// openid, app id and token as parameters.
			if (isWeiboLogin) {
				infoResult = ApiClient
						.get("https://api.weibo.com/2/users/show.json?uid="
								+ openId + "&access_token=" + accessToken);
			} else {
				Map<String, Object> params2 = new HashMap<String, Object>();
				params2.put(getString(R.string.pp86), openId);
				params2.put(getString(R.string.pp90),
						getString(R.string.APP_ID));
				params2.put(getString(R.string.pp88), accessToken);

				try {
					infoResult = ApiClient.request(
							"https://graph.qq.com/user/get_user_info", params2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return infoResult;
		}

		/**
		 * 处理用户信息返回结果
		 * 
		 * @param infoResult
		 */
		protected void handleUserInfo(String infoResult) {
			super.onPostExecute(infoResult);
			if (infoResult != null) {
				// 获得用户信息成功
				try {
					String nickname, face;
					// JSONObject.get throws JSONException for a missing key, which is only
					// printed, so no screen opens and no toast appears.
					JSONObject json = new JSONObject(infoResult);
					if (isWeiboLogin) {
						// The two platforms use different keys for name and avatar; gender is read
						// from the same key for both.
						nickname = json.get("name").toString();
						face = json.get("avatar_large").toString();
					} else {
						nickname = json.get("nickname").toString();
						face = json.get("figureurl_qq_2").toString();
					}

					String gender = json.get("gender").toString();

					Intent i = new Intent(LoginActivity.this,
							OtherSignUpActivity.class);
					i.putExtra("openid", openId);
					i.putExtra("access_token", accessToken);
					i.putExtra("nickname", nickname);
					i.putExtra("face", face);
					i.putExtra("gender", gender);
					if (isWeiboLogin) {
						// "1" marks Weibo and "0" QQ, the same values ThirdPartyLoginTask sends.
						i.putExtra("logintype", "1");
					} else {
						i.putExtra("logintype", "0");
					}
					startActivityForResult(i, 5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 获得用户信息失败
				showShortToast(getString(R.string.ISTR242));
			}
		}
	}

	/**
	 * 利用openid和app_key调取第三方登录，获得userid和accesstoken
	 */
	class ThirdPartyLoginTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestThirdPartyLogin(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleThirdPartyResult(result);
		}

		/**
		 * 利用openid和app_key调取第三方登录，获得userid和accesstoken请求
		 */
		protected String requestThirdPartyLogin(String... params) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap
					.put(getString(R.string.ak), mApplication.getInstallationId());
			// The caller must pass exactly three strings in this order; fewer would throw
			// ArrayIndexOutOfBoundsException.
			paramsMap.put(getString(R.string.pp86), params[0]);
			paramsMap.put(getString(R.string.pp87), params[1]);
			paramsMap.put(getString(R.string.pp88), params[2]);

			String logintypes;
			if (isWeiboLogin) {
				logintypes = "1";
			} else {
				logintypes = "0";
			}
			paramsMap.put(getString(R.string.pp89), logintypes);

			StringBuffer tURL = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss101))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String result = null;
			try {
				result = ApiClient.request(tURL.toString(), paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * 处理利用openid和app_key调取第三方登录的返回结果
		 * 
		 * @param result
		 */
		protected void handleThirdPartyResult(String result) {
			super.onPostExecute(result);
			// An empty reply is handled like null: only the failure toast is shown.
			if (result != null && !"".equals(result)) {
				User user = new Gson().fromJson(result, User.class);
				// The flag is cleared before branching, so it is false even when qqlogin matches
				// neither "0" nor "1" and nothing else happens.
				mApplication.setThirdPartyLogin(false);
				// 保存登录信息到本地
				if ("0".equals(user.qqlogin)) {
					// 用户还没注册微博上的userid

					if ("".equals(user.qqnickname)
							|| "".equals(user.qqface)) {
						new UserInfoTask().execute();
					} else {
						Intent i = new Intent(LoginActivity.this,
								OtherSignUpActivity.class);
						i.putExtra("openid", openId);
						i.putExtra("access_token", accessToken);
						i.putExtra("nickname", user.qqnickname);
						i.putExtra("face", user.qqface);
						i.putExtra("gender", user.sex);

						if (isWeiboLogin) {
							i.putExtra("logintype", "1");
						} else {
							i.putExtra("logintype", "0");
						}

						startActivityForResult(i, 5);
					}

				} else if ("1".equals(user.qqlogin)) {

					// Login state "1" is what MemberActivity checks to show the logged-in page;
					// the password is set to a fixed value, also written to the database row
					// below.
					mApplication
							.setLoginUserId(user.userid);
					mApplication
							.setPassword("uanelqqak");
					mApplication.setLoginState("1");

					ServerRequestTask serverRequestTask = new ServerRequestTask(
							LoginActivity.this, mApplication);

					// Runs with no parameters; its work is not waited on before this screen
					// finishes.
					serverRequestTask.execute(new Void[0]);

					// 重新写用户信息到SQLite中的user表里
					final String db_name = "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db";
					// Opens the user database at a fixed absolute path.
					UserInfoDbHelper userinfohelper = new UserInfoDbHelper(
							LoginActivity.this, db_name);

					SQLiteDatabase userinfodb = userinfohelper
							.getWritableDatabase();

					StringBuffer sqlBuffer = new StringBuffer();
					// Only the row with mid='0' is updated; if none exists nothing is written.
					sqlBuffer.append("UPDATE user").append(" SET userid=?")
							.append(", username=?")
							.append(", pwd='uanelqqak', email=?")
							.append(", sex=?").append(", province_name=?")
							.append(", city_name=?")
							.append(", islogin='1' WHERE mid='0'");

					// String.valueOf turns a null field into the text "null" rather than SQL NULL.
					userinfodb.execSQL(sqlBuffer.toString(), new Object[] {
							String.valueOf(user.userid),
							String.valueOf(user.username),
							String.valueOf(user.email),
							String.valueOf(user.sex),
							String.valueOf(user.province_name),
							String.valueOf(user.city_name) });
					userinfodb.close();

					// 随后再返回到上一页，显示登录后的会员登录融合页

					setResult(6);
					finish();
				}

			} else {
				// 获得用户信息失败
				showShortToast(getString(R.string.ISTR242));
			}
		}
	}
}
