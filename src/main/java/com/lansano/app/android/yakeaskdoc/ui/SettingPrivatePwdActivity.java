/*
 * Screen for entering a private password in four separate input fields. All four share one
 * SettingPrivatePwdTextWatcher built with this activity, and the back icon uses a
 * SettingPrivatePwdCloseListener. The hint, inputs, digit strings, firstEntry and isCompleted are
 * package-private, so same-package classes such as these helpers can reach them. init does nothing
 * here.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

public class SettingPrivatePwdActivity extends BaseActivity {

	private ImageView backView;
	TextView hintView;
	EditText pwdEditOne;
	EditText pwdEditTwo;
	EditText pwdEditThree;
	EditText pwdEditFour;
	String firstEntry;
	String digitOne;
	String digitTwo;
	String digitThree;
	String digitFour;
	boolean isCompleted;

	/**
	 * Created during construction, before onCreate assigns the views, so the input fields are
	 * still null at that moment.
	 */
	private TextWatcher watcher = new SettingPrivatePwdTextWatcher(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_private_pwd);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backView = findViewById(R.id.iv_setting_private_pwd_back);
		hintView = findViewById(R.id.tv_setting_private_pwd_hint);
		pwdEditOne = findViewById(R.id.edt_setting_private_pwd_one);
		pwdEditTwo = findViewById(R.id.edt_setting_private_pwd_two);
		pwdEditThree = findViewById(R.id.edt_setting_private_pwd_three);
		pwdEditFour = findViewById(R.id.edt_setting_private_pwd_four);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(new SettingPrivatePwdCloseListener(this));
		// The same watcher instance is attached to all four fields.
		pwdEditOne.addTextChangedListener(watcher);
		pwdEditTwo.addTextChangedListener(watcher);
		pwdEditThree.addTextChangedListener(watcher);
		pwdEditFour.addTextChangedListener(watcher);
	}

	@Override
	protected void init() {
	}
	
}
