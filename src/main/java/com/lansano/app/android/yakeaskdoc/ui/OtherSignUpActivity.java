/*
 * Completes sign-up for a user arriving from a third-party login. init reads the openid, access
 * token, nickname, face URL, gender and login type from the intent, prefills the form and loads
 * the avatar. The site field opens SignUpSelectDiqu for a result that replaces province and city.
 * submit validates the form, maps the radio choice to a gender code and runs SignUpTask, which
 * posts the form with an avatar file. On a success reply it stores the returned user id, starts
 * ServerRequestTask, updates the local userinfo row and finishes with result code 9.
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

import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.util.EmailValidator;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OtherSignUpActivity extends BaseActivity implements View.OnClickListener  {
	
	private TextView titleView;
	private ImageView backView;
	private  TextView rightView;
	private EditText nicknameEdit;
	private  TextView siteView;
	private Button submitButton;
	private AutoCompleteTextView mailEdit;
	private RadioButton privacyRadio;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private ImageView headView;
	
	private String nickname;
	private String email;
	private String gender;
	private String province;
	private String city;
	
	/**
	 * Set once from the application's city in init and sent as its own parameter; the city picker
	 * never changes it.
	 */
	private String defaultSite;//默认城市
	
	private String openId;
	private String accessToken;
	private String loginType; // 用户登录类型
	
	private String faceUrl; // 头像地址
	
	private EmailValidator mailHelper;
	/**
	 * Wrapped in a File for the upload; if it is still null then, the File constructor throws, and
	 * the catch turns that into a null result and the generic failure toast.
	 */
	String avatarPath; // 头像保存路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.other_sign_up);
		// findViewById must come first because setListener and init dereference the view fields it
		// assigns.
		findViewById();
		setListener();
		init();
	}
	
	/**
	 * 加载组件后设置监听器
	 */
	@Override
	protected void setListener() {
		submitButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		siteView.setOnClickListener(this);
		nicknameEdit.clearFocus();
	}
	
	/**
	 * 组件初始化
	 */
	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR230));
		rightView.setVisibility(View.GONE); 
		
		Intent intent = getIntent();
		openId = intent.getStringExtra("openid");
		accessToken = intent.getStringExtra("access_token");
		nickname = intent.getStringExtra("nickname");
		faceUrl = intent.getStringExtra("face");
		gender = intent.getStringExtra("gender");
		loginType = intent.getStringExtra("logintype");

		mailHelper = new EmailValidator(this, mailEdit);
		mailHelper.setup();

		nicknameEdit.setText(nickname);
		
		// imageLoadCallBack is a field initializer, so it is built before onCreate and is non-null
		// here.
		mApplication.bitmapUtils.display(headView, faceUrl, imageLoadCallBack);
		
		// Incoming codes "0"/"男"/"m" select man, "1"/"女"/"f" select woman, and anything else
		// selects privacy. submit sends different codes, so an incoming "0" is posted back as "1".
		if("0".equals(gender) || "男".equals(gender) || "m".equals(gender)){manRadio.setChecked(true);}
		
		else if("1".equals(gender) || "女".equals(gender) || "f".equals(gender)){womanRadio.setChecked(true);}
		
		else{privacyRadio.setChecked(true);}
		
		
		province = mApplication.getProvince();
		defaultSite = mApplication.getCity();
		city = mApplication.getCity();
		siteView.setText(city);
	}
	
	/**
	 * 初始化布局文件组件
	 */
	@Override
	protected void findViewById() {
		privacyRadio = findViewById(R.id.rb_signup_privary);
		headView = findViewById(R.id.iv_signup_head);
		manRadio = findViewById(R.id.rb_signup_man);
		womanRadio = findViewById(R.id.rb_signup_woman);
		nicknameEdit = findViewById(R.id.edt_signup_nickname);
		siteView = findViewById(R.id.tv_signup_site);
		mailEdit = findViewById(R.id.edt_signup_mail);
		submitButton = findViewById(R.id.btn_signup_submit);
		
		rightView =  findViewById(R.id.tv_common_right);
		backView = findViewById(R.id.iv_common_back);
		titleView = findViewById(R.id.tv_common_title);
	}
	
	/**
	 * 图像加载回调类
	 */
	@SuppressWarnings("rawtypes")
	BitmapLoadCallBack<ImageView> imageLoadCallBack = new ImageLoadCallback(this);
			
	/**
	 * 设置监听端
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;

		case R.id.tv_signup_site:

			Bundle b = new Bundle();
			// The current site text goes to the picker as "provincecity".
			b.putString("provincecity", siteView.getText().toString());

			Intent intent = new Intent(OtherSignUpActivity.this, SignUpSelectDiqu.class);
			intent.putExtras(b);
			// onActivityResult switches only on resultCode, so request code 0 is not checked.
			startActivityForResult(intent, 0);
			break;

		case R.id.btn_signup_submit:
			submit();
			break;
		default:
			break;
		}
	}
	
	private void submit(){
		
		nickname = nicknameEdit.getText().toString().trim();
		email = mailEdit.getText().toString().trim();
		city = siteView.getText().toString().trim();

		if (TextUtils.isEmpty(nickname)) {
			showShortToast("昵称为必填项");
			return;
		}
		else if (TextUtils.isEmpty(city))
		{
			showShortToast("请选择城市");
			return;
		}
		else if (!(TextUtils.isEmpty(email) || EmailValidator.isValid(email))) {
			showShortToast(getString(R.string.ISTR27));
			return;
		}
		
		// Outgoing codes are privacy "0", man "1", woman "2"; if no radio is checked, gender keeps
		// the value read from the intent.
		if(privacyRadio.isChecked()==true){
			gender="0";
		}
		else if(manRadio.isChecked()==true){
			gender="1";
		}
		else if (womanRadio.isChecked()==true) {
			gender="2";
		}
		
		// The progress dialog is closed at the start of onPostExecute.
		showAlertDialog("正在登录中……");
		new SignUpTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch(resultCode){
			case RESULT_OK:
			{
				// province is replaced even when null, while the label is only updated for a
				// non-null city; submit rereads city from the label, so the shown text is what
				// gets sent.
				province = intent.getStringExtra("province");
				city = intent.getStringExtra("city");
				if (city != null)siteView.setText(city);
				break;
			}
		}
	}
	
	/**
	 * 注册提交
	 */
	class SignUpTask extends AsyncTask<Void, Void, String> {

		/**
		 * 执行将Post数据上传至服务器
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Builds the form with keys taken from string resources and the URL from five
			// concatenated resources, then posts it with the avatar file under the pp60 key.
			String result = null;
			Map<String, Object> postParams = new HashMap<>();
			postParams.put(getString(R.string.ak), mApplication.getInstallationId());
			postParams.put(getString(R.string.pp44), nickname);
			postParams.put(getString(R.string.pp46), email);
			postParams.put(getString(R.string.pp47), getString(R.string.devtype));
			postParams.put(getString(R.string.pp48), gender);
			postParams.put(getString(R.string.pp49), province);
			postParams.put(getString(R.string.pp85), city);
			postParams.put(getString(R.string.pp62), defaultSite);

			postParams.put(getString(R.string.pp86), openId);
			postParams.put(getString(R.string.pp88), accessToken);
			postParams.put(getString(R.string.pp89), loginType);
			
			
			StringBuffer url = new StringBuffer(getString(R.string.myburl)).append(getString(R.string.murl)).append(getString(R.string.ss100)).append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
			try {
				result = ApiClient.postWithFile(url.toString(), postParams, getString(R.string.pp60), new File(avatarPath));
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			if (result != null) {
				// Trimmed so the e1xx error codes compare exactly.
				result = result.trim();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			closeAlertDialog();
			if(result != null){
				// e101 and e102 show toasts, while e103 and e104 only print to standard output;
				// any other reply is taken as the new user id.
				if("e101".equals(result)){
					showShortToast("用户名已被注册！");
				}else if("e102".equals(result)){
					showShortToast("邮箱已被使用！");
				}else if("e103".equals(result)){
					System.out.println("昵称为空");
				}else if("e104".equals(result)){
					System.out.println("ak为空");
				}
				else {
					
					showShortToast("注册成功");
					
					mApplication.setLoginUserId(result);
					// The same literal is written into the pwd column of the local table below,
					// keeping the application state and the database in step.
					mApplication.setPassword("sampleqqak");
					mApplication.setLoginState("1");

					new ServerRequestTask(OtherSignUpActivity.this,mApplication).execute();
					
					
					// Fixed path inside the app's private data directory.
					String dbfile = "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db";
					UserInfoDbHelper mHelper = new UserInfoDbHelper(OtherSignUpActivity.this,
							dbfile);
					SQLiteDatabase db = mHelper.getWritableDatabase();
					
					// Updates only the row whose mid is '0'; if there is no such row, nothing is
					// written. The parameters follow the order of the placeholders.
					String sql="UPDATE user SET userid=?, username=?, pwd=?, email=?, sex=?, province_name=?, city_name=?, islogin='1' WHERE mid='0'";
						
					db.execSQL(sql, new Object[]{result, nickname, "sampleqqak", email, gender, province, city});
					
					db.close();
					
					// Result code 9 tells the calling activity that sign-up finished.
					setResult(9);
					finish();

				}

			}else{
				showShortToast(getString(R.string.ISTR242));
			}
			super.onPostExecute(result);
		}
	}
}
