/*
 * Runs the sign-up screen: it checks the form fields in a fixed order, posts them on a background
 * thread, and treats any reply that is not an error code as the new user id. On success it stores
 * the login in the application object and the local user table, then finishes with result 9. The
 * Weibo and QQ buttons start OAuth through the shared social service, and onActivityResult hands
 * any result it does not handle itself to the stored SSO handler. LoginCheckTask and UserInfoTask
 * share isWeibo, openId and accessToken: a check either logs in and finishes with result 6, or
 * opens OtherSignUpActivity, after first fetching the platform profile when needed. Results 6 and
 * 9 from child screens are passed up to this screen's caller and close it.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.entity.User;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.util.EmailValidator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * @see OtherSignUpActivity
 * @see ServerRequestTask
 * */

public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Only one of these radio buttons is read at submit time: privacy gives sex code "0", man "1"
	 * and woman "2".
	 */
	private RadioButton privacyRadio,manRadio,womanRadio;
	private EditText nicknameEdit,pwdEdit;
	private TextView siteView,rightView,titleView,weiboView,qqView;
	private Button submitButton;
	private ImageView backButton;
	private AutoCompleteTextView emailEdit;
	/**
	 * submitRegistration fills these fields and RegisterTask reads them on its worker thread;
	 * locatedCity keeps the application's city from init, while city and province can be replaced
	 * by the region picker.
	 */
	private String sex,nickname,password,email,city,province,locatedCity;
	/**
	 * Set on each platform tap before authorization starts; it picks the profile URL, the JSON
	 * keys that are read and the logintype sent ("1" for Weibo, "0" for QQ).
	 */
	private boolean isWeibo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_up);
		
		// Views must be looked up before listeners are attached and before init writes text into
		// them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		privacyRadio = this.findViewById(R.id.rb_signup_privary);
		manRadio = this.findViewById(R.id.rb_signup_man);
		womanRadio = this.findViewById(R.id.rb_signup_woman);
		nicknameEdit = this.findViewById(R.id.edt_signup_nickname);
		pwdEdit = this.findViewById(R.id.edt_signup_pwd);
		siteView = this.findViewById(R.id.tv_signup_site);
		emailEdit = this.findViewById(R.id.edt_signup_mail);
		submitButton = this.findViewById(R.id.btn_signup_submit);
		rightView = this.findViewById(R.id.tv_common_right);
		backButton = this.findViewById(R.id.iv_common_back);
		titleView = this.findViewById(R.id.tv_common_title);
		weiboView = this.findViewById(R.id.tv_signup_weibo);
		qqView = this.findViewById(R.id.tv_signup_QQ);
	}

	@Override
	protected void setListener() {
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rightView.setOnClickListener(this);
		siteView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		nicknameEdit.clearFocus();
	}

	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR49));
		rightView.setText(getString(R.string.ISTR50));
		new EmailValidator(SignUpActivity.this, emailEdit).setup();
		// Province and both city fields start from the application's located values, so the site
		// label shows the current city until the picker returns another one.
		province = mApplication.getProvince();
		locatedCity = mApplication.getCity();
		city = mApplication.getCity();
		siteView.setText(city);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			// A non-null "from" extra makes this button close the screen with result 10; otherwise
			// LoginActivity opens for request 5, and its results 6 and 9 come back through
			// onActivityResult.
			if(getIntent().getStringExtra("from") != null){
				setResult(10);
				finish();
			}else{
				Intent login = new Intent(SignUpActivity.this,LoginActivity.class);
				login.putExtra("from", "SignUp");
				startActivityForResult(login, 5);
			}
			break;
		case R.id.tv_signup_site:
			// The picker receives the current site text under "provincecity" and answers to
			// request 17.
			Bundle bundle = new Bundle();
			bundle.putString("provincecity", siteView.getText()
					.toString());
			Intent intent = new Intent(SignUpActivity.this,
					SignUpSelectDiqu.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 17);
			break;
		case R.id.btn_signup_submit:
			submitRegistration();
			break;
		case R.id.tv_signup_weibo:
			mApplication.setThirdPartyLogin(true);
			isWeibo = true;
			showDialog("授权中...");
			loginWithPlatform(SHARE_MEDIA.SINA, new SinaSsoHandler());
			break;
		case R.id.tv_signup_QQ:
			mApplication.setThirdPartyLogin(true);
			isWeibo = false;
			showDialog("授权中...");
			loginWithPlatform(SHARE_MEDIA.QZONE, new QZoneSsoHandler(
					SignUpActivity.this,getString(R.string.APP_ID),getString(R.string.QQ_APP_KEY)));
			break;
		}
	}

	/**微博授权，QQ授权*/
	private void loginWithPlatform(SHARE_MEDIA platform, UMSsoHandler sso) {
		// The handler is stored in the shared config before authorization starts, so
		// onActivityResult can find it again by request code when the platform screen returns.
		mApplication.socialService.getConfig().setSsoHandler(sso);
		mApplication.socialService.doOauthVerify(SignUpActivity.this, platform,
				new SignUpAuthListener(SignUpActivity.this));
	}

	/**提交注册*/
	private void submitRegistration() {
		// Values are trimmed first, so a password made only of spaces counts as empty; e.g.
		// "abc12" passes the empty check but fails the length check because 5 < 6.
		nickname = nicknameEdit.getText().toString().trim();
		password = pwdEdit.getText().toString().trim();
		email = emailEdit.getText().toString().trim();
		city = siteView.getText().toString().trim();
		
		// Only the first failing check shows a toast, in this order: nickname, password present,
		// password length, city, then email, which is checked only when it is non-empty.
		if(TextUtils.isEmpty(nickname))  
		{  
			showShortToast("昵称为必填项");
		}
		else if(TextUtils.isEmpty(password))  
		{  
			showShortToast("密码为必填项");
		}else if(password.length() < 6){  
			showShortToast("密码不能小于六位数字");
		}else if (TextUtils.isEmpty(city)) {
			showShortToast("请选择城市");
		}else if(!TextUtils.isEmpty(email) && !EmailValidator.isValid(email)){  
			showShortToast(getString(R.string.ISTR227));
		}else{
			// With no radio button checked, sex keeps the value it already held, which is null if
			// it was never set.
			if (privacyRadio.isChecked())
				sex = "0";
			else if (manRadio.isChecked())
				sex = "1";
			else if (womanRadio.isChecked())
				sex = "2";
			
			// The dialog stays up until onRegisterResult closes it on the main thread.
			showAlertDialog("正在注册中……");
			new RegisterTask().execute();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 17 with RESULT_OK carries the picked province and city; a null city leaves the
		// label unchanged, but province is still overwritten.
		if ((resultCode == RESULT_OK)
				&& (requestCode == 17)) {
			province = intent.getStringExtra("province");
			city = intent.getStringExtra("city");
			if (city != null)
				siteView.setText(city);
		}else if(resultCode == 6){
			setResult(6);
			finish();
		}else if(resultCode == 9){
			setResult(9);
			finish();
		}else{
			/**使用SSO授权必须添加如下代码 */
			UMSsoHandler ssoHandler;
			// The lookup returns null when no handler is registered for this request code, and the
			// result is then ignored.
			ssoHandler = mApplication.socialService.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
			}
		}
	}

	/**
	 * doInBackground returns the raw server reply, or null if the request threw; onPostExecute
	 * then handles that reply on the main thread.
	 */
	class RegisterTask extends AsyncTask<Void,Void,String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return doRegister(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onRegisterResult(result);
		}

		protected String doRegister(Void... params) {
			// Every key is a string resource; the email value may be empty, and province comes
			// from the picker or from the application.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp44), nickname);
			map.put(getString(R.string.pp45), password);
			map.put(getString(R.string.pp46), email);
			map.put(getString(R.string.pp47), getString(R.string.devtype));
			map.put(getString(R.string.pp48), sex);
			map.put(getString(R.string.pp49), province);
			map.put(getString(R.string.pp85), city);
			map.put(getString(R.string.pp62), locatedCity);

			String result = null;
	        StringBuffer uUrl = new StringBuffer();
			// The endpoint is formed by joining five string resources in this order;
			// LoginCheckTask builds its URL the same way with a different third part.
			uUrl.append(getString(R.string.myburl))
			.append(getString(R.string.murl))
			.append(getString(R.string.ss55))
			.append(getString(R.string.sevtag1))
			.append(getString(R.string.sevtag2));
			try {
				// Any exception, network failures included, is printed and leaves result null,
				// which onRegisterResult reports with the generic ISTR242 toast.
				result = ApiClient.request(uUrl.toString(),map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		// 获得result后，里面包括了userid或错误代码（e101表示用户名已被注册，e102表示邮箱被使用，e103表示昵称为空，e104表示ak为空）
		// 本地数据库更新，返回userid，登录
		protected void onRegisterResult(String result) {
			closeAlertDialog();
			// e103 and e104 are only printed, so the user stays on the form with no toast; any
			// other non-null reply is taken as the user id.
			if (result != null) {
				if ("e101".equals(result)) {
					showShortToast("用户名已被注册！");
				} else if ("e102".equals(result)) {
					showShortToast("邮箱已被使用！");
				} else if ("e103".equals(result)) {
					System.out.println("昵称为空");
				} else if ("e104".equals(result)) {
					System.out.println("ak为空");
				} else {
					showShortToast("注册成功");
					// The application's login state is set before ServerRequestTask starts,
					// because that task receives mApplication.
					mApplication.setLoginUserId(result);
					mApplication.setPassword(password);
					mApplication.setLoginState("1");
					new ServerRequestTask(SignUpActivity.this,mApplication).execute();
					// 更新字段
					UserInfoDbHelper userInfoDb = new UserInfoDbHelper(
							SignUpActivity.this, "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
					SQLiteDatabase db = userInfoDb.getWritableDatabase();
					// Only the row whose mid is '0' is updated; if no such row exists, nothing is
					// written.
					String uSql = "UPDATE user SET userid=?, username=?, pwd=?, email=?, sex=?, province_name=?, city_name=?, islogin='1' WHERE mid='0'";
					db.execSQL(uSql, new Object[] { result, nickname, password,
							email, sex, province, city });
					db.close();
					// Result 9 is the same code that onActivityResult passes up from child
					// screens.
					setResult(9);
					finish();
				}
			} else {
				showShortToast(getString(R.string.ISTR242));
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The platform user id and token are read by both tasks and passed on to OtherSignUpActivity
	 * as extras.
	 */
	String accessToken;
	String openId;
	/**获取个人信息 */
	class UserInfoTask extends AsyncTask<Void,Void,String>{
	 
		@Override
		protected String doInBackground(Void... arg0) {
			return requestUserInfo(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			handleUserInfo(result);
		}

		/**
		 * Weibo is queried with GET, with uid and token in the query string; QQ gets a parameter
		 * map. Only the QQ branch catches exceptions and falls back to null.
		 */
		protected String requestUserInfo(Void... arg0) {
			String result = null;

			// 微博授权
			if (isWeibo) {
				StringBuffer sb = new StringBuffer();
				sb.append("https://api.weibo.com/2/users/show.json?uid=")
						.append(openId).append("&access_token=")
						.append(accessToken);
				result = ApiClient.get(sb.toString());
			} else {
				// QQ授权
				StringBuffer uUrl = new StringBuffer();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(getString(R.string.pp86), openId);// openid
				params.put(getString(R.string.pp90), getString(R.string.APP_ID));// appId
				params.put(getString(R.string.pp88), accessToken);// accessToken
				uUrl.append("https://graph.qq.com/user/get_user_info");

				try {
					result = ApiClient.request(uUrl.toString(), params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Weibo replies are read through "name" and "avatar_large", QQ replies through "nickname"
		 * and "figureurl_qq_2", and both through "gender"; a missing key throws JSONException,
		 * which is printed and opens nothing.
		 */
		protected void handleUserInfo(String result) {
			super.onPostExecute(result);
			if(result != null){
				try {
					JSONObject object = new JSONObject(result);
					String nick = "";
					String face = "";
					if(isWeibo){
						nick = object.get("name").toString();
						face = object.get("avatar_large").toString();
					}else{
						nick = object.get("nickname").toString();
						face = object.get("figureurl_qq_2").toString();
					}
					String gender = object.get("gender").toString();
					Intent intent = new Intent(SignUpActivity.this,OtherSignUpActivity.class);
					intent.putExtra("openid", openId);
					intent.putExtra("access_token", accessToken);
					intent.putExtra("nickname", nick);
					intent.putExtra("face", face);
					intent.putExtra("gender", gender);
					if(isWeibo)
						intent.putExtra("logintype", "1");
					else
						intent.putExtra("logintype", "0");
					startActivityForResult(intent, 5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else
				showShortToast(getString(R.string.ISTR242));
		}
	 }
	
	/**第三方登陆检测是否注册过*/
	class LoginCheckTask extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... values) {
			return checkLogin(values);
		}

		@Override
		protected void onPostExecute(String result) {
			handleLoginCheck(result);
		}

		/**
		 * values must hold at least three strings; positions 0 to 2 fill the three parameter keys
		 * in that order.
		 */
		protected String checkLogin(String... values) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp86), values[0]);
			map.put(getString(R.string.pp87), values[1]);
			map.put(getString(R.string.pp88), values[2]);
			String loginType = "0";
			if (isWeibo)
				loginType = "1";
			map.put(getString(R.string.pp89), loginType);

			String result = null;
			StringBuffer uUrl = new StringBuffer();
			uUrl.append(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss101))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			try {
				result = ApiClient.request(uUrl.toString(), map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void handleLoginCheck(String result) {
			super.onPostExecute(result);
			// A null or empty reply shows the generic toast. Otherwise Gson maps it onto User, the
			// third-party flag is cleared, and a qqlogin that is neither "0" nor "1" does nothing
			// more.
			if(result != null && !"".equals(result)){
				User userInfo = new Gson().fromJson(result, User.class);
				mApplication.setThirdPartyLogin(false);
				if("0".equals(userInfo.qqlogin)){//未本地注册过
					// A null nickname or face does not equal "", so it skips the profile fetch and
					// is passed on as a null extra.
					if("".equals(userInfo.qqnickname) || "".equals(userInfo.qqface)){//其他登录信息为空
						new UserInfoTask().execute();
					}else{//直接进入填充个人信息界面
						Intent intent = new Intent(SignUpActivity.this,OtherSignUpActivity.class);
						intent.putExtra("openid", openId);
						intent.putExtra("access_token", accessToken);
						intent.putExtra("nickname", userInfo.qqnickname);
						intent.putExtra("face", userInfo.qqface);
						intent.putExtra("gender", userInfo.sex);
						if(isWeibo)
							intent.putExtra("logintype", "1");
						else
							intent.putExtra("logintype", "0");
						startActivityForResult(intent, 5);
					}
				}else if("1".equals(userInfo.qqlogin)){//本地注册过
					// This follows the same steps as registration success, but uses the fixed
					// password value and finishes with result 6.
					mApplication.setLoginUserId(userInfo.userid);
					mApplication.setPassword("demoqqak");
					mApplication.setLoginState("1");
					new ServerRequestTask(SignUpActivity.this,mApplication).execute();
					// 更新字段
					UserInfoDbHelper userInfoDb = new UserInfoDbHelper(
							SignUpActivity.this, "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
					SQLiteDatabase db = userInfoDb.getWritableDatabase();
					String uSql = "UPDATE user SET userid=?, username=?, pwd='demoqqak', email=?, sex=?, province_name=?, city_name=?, islogin='1' WHERE mid='0'";
					db.execSQL(uSql, new Object[] { userInfo.userid,
							userInfo.username, userInfo.email,
							userInfo.sex, userInfo.province_name,
							userInfo.city_name });
					db.close();
					setResult(6);
					finish();
				}
			}else
				showShortToast(getString(R.string.ISTR242));
		}
	 }
}
