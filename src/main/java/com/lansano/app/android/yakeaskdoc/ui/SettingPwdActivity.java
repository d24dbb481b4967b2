/*
 * Controls the private password setting. init shows either the open or the off option depending on
 * whether the application flag equals "1". Open starts the password entry screen without waiting
 * for a result, edit starts it for a result, and off clears the password both in the local user
 * database and in the application object. Leaving by the back icon or the back key returns result
 * 6, and a child returning 6 closes this screen as well.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;

public class SettingPwdActivity extends BaseActivity implements OnClickListener {

	private ImageView backView;
	private TextView editView;
	private TextView openView;
	private TextView offView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_pwd);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backView = findViewById(R.id.iv_setting_pwd_back);
		editView = findViewById(R.id.tv_setting_pwd_edit);
		openView = findViewById(R.id.tv_setting_pwd_open);
		offView = findViewById(R.id.tv_setting_pwd_off);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(this);
		editView.setOnClickListener(this);
		openView.setOnClickListener(this);
		offView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		// Only the exact string "1" counts as on; null or any other value shows the open option.
		if("1".equals(mApplication.getPrivatePwdOpen())) {
			openView.setVisibility(View.GONE);
			offView.setVisibility(View.VISIBLE);
		} else {
			openView.setVisibility(View.VISIBLE);
			offView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_pwd_back:
			finishWithResult();
			break;
		case R.id.tv_setting_pwd_edit:
			startActivityForResult(new Intent(this, SettingPrivatePwdActivity.class), 5);
			break;
		case R.id.tv_setting_pwd_open:
			// The buttons are swapped at once, before the entry screen reports anything.
			openView.setVisibility(View.GONE);
			offView.setVisibility(View.VISIBLE);
			Intent intent = new Intent(this,
					SettingPrivatePwdActivity.class);
			// Started without a result, so a 6 from this launch never reaches onActivityResult.
			startActivity(intent);
			break;
		case R.id.tv_setting_pwd_off:
			openView.setVisibility(View.VISIBLE);
			offView.setVisibility(View.GONE);
			// The database row and the in-memory values are both cleared, so the two stay in
			// agreement.
			UserInfoDbHelper userInfoDbHelper = new UserInfoDbHelper(this, "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
			SQLiteDatabase db = userInfoDbHelper.getWritableDatabase();
			db.execSQL("UPDATE user SET privatepwd='', isopenprivatepwd='0' WHERE mid='0'");
			db.close();
			mApplication.setPrivatePwd("");
			mApplication.setPrivatePwdOpen("0");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Result code 6 is what callers receive when this screen closes normally.
	 */
	public void finishWithResult() {
		setResult(6);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through finishWithResult, so the caller gets 6 instead of the default
		// cancelled result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any child that returns 6 closes this screen too,
		// chaining the close back to its caller.
		if(resultCode == 6) {
			finishWithResult();
		}
	}
	
}
