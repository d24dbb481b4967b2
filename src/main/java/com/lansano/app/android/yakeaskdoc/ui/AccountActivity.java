/*
 * Shows and edits the signed-in user's profile. init fills the form from the User passed in the
 * "user" extra and from the stored password. onClick checks the form, copies it into the nickname,
 * age, email and sex fields, and posts them with UpdateUserInfoTask. The avatar path runs from the
 * popup to pick or capture, then to onActivityResult, then to UploadAvatarTask; a captured photo
 * is cropped first. The province and city fields are shared: init seeds them, the city picker
 * replaces them, and the update task sends them and writes them to the local user row.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;
import com.lansano.app.android.yakeaskdoc.util.BitmapHelper;
import com.lansano.app.android.yakeaskdoc.util.EmailValidator;
import com.lansano.app.android.yakeaskdoc.util.PhotoHelper;
import com.lansano.app.android.yakeaskdoc.entity.User;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backIcon;
	private ImageView avatarView;
	private TextView titleView;
	private TextView rightText;
	private AutoCompleteTextView emailView;
	private EditText nicknameView;
	private EditText passwordView;
	private EditText ageView;
	private TextView cityView;
	private TextView gradeView;
	private RelativeLayout iconLayout;
	private RadioButton privacyRadio;
	private RadioButton manRadio;
	private RadioButton womanRadio;
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	private PopupWindow iconPopup;
		
	/**
	 * Created once in init; after a pick or crop, its imageUri supplies the path that
	 * UploadAvatarTask sends, and readImageFromUri supplies the bitmap shown on success.
	 */
	private PhotoHelper photoPicker;
	/**
	 * Set in onActivityResult on the UI thread, then read on the background thread by
	 * UploadAvatarTask, so it must be set before execute().
	 */
	private String photoPath;	
	private User user;
	/**
	 * nickname, email, age and sex are filled only when "done" is tapped, and UpdateUserInfoTask
	 * reads them as they are when it runs.
	 */
	private String nickname;
	private String email;
	private String age;	
	private String province;
	private String city;
	/**
	 * Stays null until a radio button is checked on "done"; init's local sex does not set it.
	 */
	private String sex;
	
	/**
	 * Request codes that select the onActivityResult branch; REQUEST_TAKE_PHOTO leads on to
	 * REQUEST_CROP instead of uploading directly.
	 */
	private final int REQUEST_CITY = 1;
	private final int REQUEST_PICK_PHOTO = 2;
	private final int REQUEST_TAKE_PHOTO = 3;
	private final int REQUEST_CROP = 4;

	/**
	 * Rounds the downloaded avatar's corners with the DIMEN_20PX radius before showing it.
	 */
	BitmapLoadCallBack<ImageView> avatarLoadCallback = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			container.setImageBitmap(BitmapHelper.toRoundCorner(bitmap,
					getResources().getDimension(R.dimen.DIMEN_20PX)));
		}

		// A failed load leaves the view as it was.
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it sets mApplication, which init uses for the
		// password and the bitmap loader.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		// Views are looked up before setListener and init, because both use them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backIcon = findViewById(R.id.iv_common_back);
		titleView = findViewById(R.id.tv_common_title);
		rightText = findViewById(R.id.tv_common_right);
		avatarView = findViewById(R.id.iv_account_icon);		
		nicknameView = findViewById(R.id.edt_account_nickname);
		passwordView = findViewById(R.id.edt_account_pwt);
		privacyRadio = findViewById(R.id.rb_account_privary);
		manRadio = findViewById(R.id.rb_account_man);
		womanRadio = findViewById(R.id.rb_account_woman);
		ageView = findViewById(R.id.edt_account_age);
		emailView = findViewById(R.id.edt_account_email);
		cityView = findViewById(R.id.tv_account_city);
		gradeView = findViewById(R.id.tv_account_view_grade);
		iconLayout = findViewById(R.id.rv_account_icon);
	}

	@Override
	protected void setListener() {
		backIcon.setOnClickListener(this);
		rightText.setOnClickListener(this);
		cityView.setOnClickListener(this);		
		iconLayout.setOnClickListener(this);		
		passwordView.setOnClickListener(this);
		gradeView.setOnClickListener(this);		
	}

	@Override
	protected void init() {
		photoPicker = new PhotoHelper(this);

		titleView.setText(getString(R.string.ISTR148));
		rightText.setText(getString(R.string.ISTR162));
		
		// The "user" extra is required: if it is missing, reading user.face throws.
		user = getIntent().getParcelableExtra("user");
		String imageUri = getString(R.string.imgurl) + getString(R.string.ss53)
				+ "/" + getString(R.string.ss60) + "/" + user.face;
		mApplication.bitmapUtils.display(avatarView, imageUri, avatarLoadCallback);
		nicknameView.setText(user.username);
		// The field is filled from getPassword(), which BaseActivity loads from the pwd column of
		// the local user table.
		passwordView.setText(mApplication.getPassword());
		String sex = user.sex;
		// Sex codes "0", "1" and "2" map to the privacy, man and woman radios; any other value
		// leaves all three unchecked.
		if ("0".equals(sex)) {
			privacyRadio.setChecked(true);
		} else if ("1".equals(sex)) {
			manRadio.setChecked(true);
		} else if ("2".equals(sex)) {
			womanRadio.setChecked(true);
		}
		// The int age always shows as digits, so 0 shows as "0", not as an empty field.
		ageView.setText(Integer.toString(user.age));
		emailView.setText(user.email);
		province = user.province_name;
		city = user.city_name;
		// When province and city are equal, or no province is set, only one name is shown, else
		// "province city".
		if (province == null || province.equals(city)) {
			cityView.setText(city);
		} else {
			cityView.setText(province + " " + city);
		}		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_common_back:
			finishWithResult();
			break;
		/* 完成 */
		case R.id.tv_common_right:
			// The checks run in order (nickname, age, email); the first failure shows a toast and
			// stops without sending anything.
			nickname = nicknameView.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				showShortToast("请输入昵称");
				break;
			}
			// An empty age is allowed and is sent as an empty string. "200" matches the digit
			// pattern but fails the upper bound; "-5" and "abc" fail the pattern, so parseInt is
			// never given non-digits.
			age = ageView.getText().toString().trim();
			if (!TextUtils.isEmpty(age)) {
				// Age is optional but must be 0 to 150 when given; anything but one to three digits
				// is out of range as well.
				if (!age.matches("\\d{1,3}") || Integer.parseInt(age) < 0 || Integer.parseInt(age) > 150) {
					showShortToast("年龄必须在0-150之间");
					break;
				}
			}
			email = emailView.getText().toString().trim();
			// An empty email skips validation and is sent empty.
			if (!TextUtils.isEmpty(email)) {
				if (!EmailValidator.isValid(email)) {
					showShortToast(getString(R.string.ISTR227));
					break;
				}
			}
			// If no radio is checked, sex keeps its earlier value, which is null on the first
			// save.
			if (privacyRadio.isChecked()) {
				sex = "0";
			} else if (manRadio.isChecked()) {
				sex = "1";
			} else if (womanRadio.isChecked()) {
				sex = "2";
			}		
			// The request runs off the UI thread; this activity only finishes after the server
			// replies "upuserok".
			new UpdateUserInfoTask().execute();

			break;
		case R.id.edt_account_pwt:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.tv_account_view_grade:
			startActivity(new Intent(this, GradeRuleActivity.class));
			break;
		case R.id.tv_account_city:
			Bundle bundle = new Bundle();
			// The displayed text, for example "A B" or just "B", is handed to the picker as
			// "provincecity".
			bundle.putString("provincecity", cityView.getText().toString());
			Intent provintent = new Intent(this, SignUpSelectDiqu.class);
			provintent.putExtras(bundle);
			startActivityForResult(provintent, REQUEST_CITY);
			break;
		case R.id.btn_cancel:
			// The cancel, pick and take buttons exist only inside the popup built by
			// showIconDialog, so iconPopup is set whenever these cases run.
			iconPopup.dismiss();
			break;
		case R.id.rv_account_icon:
			showIconDialog();
			break;
		case R.id.btn_pick_photo:
			iconPopup.dismiss();
			// setLeftForOutsideApp(true) is set before every external photo or crop activity.
			mApplication.setLeftForOutsideApp(true);
			startActivityForResult(photoPicker.createPickIntent(true),
					REQUEST_PICK_PHOTO);
			break;
		case R.id.btn_take_photo:
			iconPopup.dismiss();
			mApplication.setLeftForOutsideApp(true);
			startActivityForResult(photoPicker.createCaptureIntent(),
					REQUEST_TAKE_PHOTO);
			break;
		default:
			break;
		}
	}

	private void showIconDialog() {
		// A new view and PopupWindow are built each time the icon row is tapped.
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.edit_icon_alert_dialog, null);
		// If inflation gives null, no button listeners are attached, but the popup is still
		// created and shown.
		if (popupView != null) {
			pickPhotoButton = popupView
					.findViewById(R.id.btn_pick_photo);
			takePhotoButton = popupView
					.findViewById(R.id.btn_take_photo);
			cancelButton = popupView.findViewById(R.id.btn_cancel);
			pickPhotoButton.setOnClickListener(this);
			takePhotoButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);
		}
		iconPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		iconPopup.setFocusable(true);
		iconPopup.setTouchable(true);
		iconPopup.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		iconPopup.setBackgroundDrawable(new ColorDrawable());
		iconPopup.setAnimationStyle(R.style.AnimBottom);
		// Anchored to the R.id.account root view and shown at the bottom of the screen.
		iconPopup.showAtLocation((View) findViewById(R.id.account), Gravity.BOTTOM, 0,
				0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the form and the avatar unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CITY:
				// Both fields are overwritten before the null check, so a reply without a city
				// leaves the label unchanged but city null. Province "A" with city "A" shows "A";
				// "A" with "B" shows "A B".
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				if (city != null) {
					if (province.equals(city)) {
						cityView.setText(city);
					} else {
						cityView.setText(province + " " + city);
					}
				}
				break;
			case REQUEST_PICK_PHOTO:
				// The path comes from photoPicker.imageUri, not from the returned Intent.
				photoPath = photoPicker.imageUri.getPath();
				if (photoPath != null) {
					showAlertDialog("正在上传头像，请稍等");
					new UploadAvatarTask().execute();
				}
				break;
			case REQUEST_TAKE_PHOTO:
				// A captured photo is not uploaded directly; it goes through the crop activity,
				// and its REQUEST_CROP result triggers the upload.
				mApplication.setLeftForOutsideApp(true);
				startActivityForResult(photoPicker.createCropIntent(true),
						REQUEST_CROP);
				break;
			case REQUEST_CROP:
				photoPath = photoPicker.imageUri.getPath();
				if (photoPath != null) {
					showAlertDialog("正在上传头像，请稍等");
					new UploadAvatarTask().execute();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The caller receives result code 6 from both the back icon and the BACK key, as well as after
	 * a successful save.
	 */
	final void finishWithResult() {
		setResult(6);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK finishes with result 6; every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class UploadAvatarTask extends AsyncTask<String, Void, String> {
		protected String uploadAvatar(String... arg0) {
			// Sends the installation id, login user id and stored password; the cropped or picked
			// file is attached under the pp60 key.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(getString(R.string.ak),
					mApplication.getInstallationId());
			params.put(getString(R.string.pp43),
					mApplication.getLoginUserId());
			params.put(getString(R.string.pp45),
					mApplication.getPassword());
			StringBuffer sb = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss78))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			// Stays null when the request throws, and that null is then reported as a failed
			// upload.
			String result = null;
			try {
				result = ApiClient.postWithFile(sb.toString(), params,
						getString(R.string.pp60), new File(photoPath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return uploadAvatar(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadFinished(result);
		}

		/**
		 * Dismisses the progress dialog from showAlertDialog before reporting. Only the reply
		 * "uppicok" counts as success; any other reply, including null, shows the failure toast.
		 */
		protected void onUploadFinished(String result) {
			super.onPostExecute(result);
			closeAlertDialog();
			if ("uppicok".equals(result)) {
				showShortToast("头像修改成功");
				// The bitmap cache is cleared so that later loads of the avatar URL fetch the new
				// image instead of the cached one.
				mApplication.bitmapUtils.clearCache();
				Bitmap bitmap = photoPicker.readImageFromUri();
				avatarView.setImageBitmap(BitmapHelper.toRoundCorner(bitmap,
						getResources().getDimension(R.dimen.DIMEN_20PX))); // 设置图片
				// The source bitmap is recycled after the rounded copy is set, and only if it
				// exists and is not already recycled.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} else {
				showShortToast("头像修改失败");
			}
		}
		
	}
	
	class UpdateUserInfoTask extends AsyncTask<String, Void, String> {
		final AccountActivity accountActivity = AccountActivity.this;
		protected String updateUserInfo(String... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(getString(R.string.ak),
					mApplication.getInstallationId());
			params.put(getString(R.string.pp43),
					mApplication.getLoginUserId());
			params.put(getString(R.string.pp45),
					mApplication.getPassword());
			// Profile values come from the last "done" tap; province and city come from init or
			// from the city picker.
			params.put(getString(R.string.pp44), nickname);
			params.put(getString(R.string.pp48), sex);
			params.put(getString(R.string.pp72), age);
			params.put(getString(R.string.pp46), email);
			params.put(getString(R.string.pp73), province);
			params.put(getString(R.string.pp74), city);
			StringBuffer sb = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss77))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			String result = null;
			try {
				result = ApiClient.request(sb.toString(), params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected String doInBackground(String... arg0) {
			return updateUserInfo(arg0);
		}

		@Override
		protected void onPostExecute(String result) {
			onUpdateFinished(result);
		}

		protected void onUpdateFinished(String result) {
			super.onPostExecute(result);			
			// "upuserok" means success, "e101" means the nickname is taken, and "e102" means the
			// email is taken; any other reply, including null, shows nothing and the form stays
			// open.
			if ("upuserok".equals(result)) {
				showConfirmDialog("修改成功");
				// The confirm dialog stays up for 1000 ms. The timer thread then dismisses it,
				// finishes with result 6, and cancels the timer so its thread ends.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						closeAlertDialog();
						finishWithResult();
						timer.cancel();
					}
				}, 1000);
				// Runs immediately, not after the timer. It updates the local row with mid '0' so
				// that the cached profile matches what the server accepted.
				UserInfoDbHelper dbHelper = new UserInfoDbHelper(AccountActivity.this,
						"/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				db.execSQL("UPDATE user SET username=?, age=?, email=?, sex=?, province_name=?, city_name=? WHERE mid='0'",
						new Object[] { nickname, age, email, sex, province, city });
				db.close();
			} else if ("e101".equals(result)) {
				showShortToast("该昵称已被使用！");
			} else if ("e102".equals(result)) {
				showShortToast("该邮箱已被使用！");
			}
		}	
	}
}
