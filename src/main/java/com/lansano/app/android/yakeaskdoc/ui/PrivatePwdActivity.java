/*
 * Shows a four-field password lock screen. All four fields share one PrivatePwdTextWatcher built
 * with this activity. The back icon and the system back key send the user to the launcher home
 * screen instead of finishing. The right-hand action asks for confirmation before
 * ClearUserInfoListener runs.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;

public class PrivatePwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private TextView rightView;
	private ImageView backView;
	EditText pwdOneEdit;
	EditText pwdTwoEdit;
	EditText pwdThreeEdit;
	EditText pwdFourEdit;
	
	String digitOne;
	String digitTwo;
	String digitThree;
	String digitFour;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_pwd);

		// findViewById must run before setListener and init, which use the fields it assigns.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backView = findViewById(R.id.iv_common_back);
		titleView = findViewById(R.id.tv_common_title);
		rightView = findViewById(R.id.tv_common_right);
		pwdOneEdit  = findViewById(R.id.edt_private_pwd_one);
		pwdTwoEdit  = findViewById(R.id.edt_private_pwd_two);
		pwdThreeEdit  = findViewById(R.id.edt_private_pwd_three);
		pwdFourEdit  = findViewById(R.id.edt_private_pwd_four);

	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		// pwdWatcher is a field initializer, so it exists before onCreate. A single TextWatcher
		// callback does not say which of the four fields changed.
		pwdOneEdit.addTextChangedListener(pwdWatcher);
		pwdTwoEdit.addTextChangedListener(pwdWatcher);
		pwdThreeEdit.addTextChangedListener(pwdWatcher);
		pwdFourEdit.addTextChangedListener(pwdWatcher);
	}

	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR53)); 
		rightView.setText(getString(R.string.ISTR214));
		// Padding values are in pixels.
		rightView.setPadding(8, 0, 8, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			// Opens the home screen without finishing this activity, so it stays in its task.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    intent.addCategory(Intent.CATEGORY_HOME);
		    startActivity(intent);
			break;
		case R.id.tv_common_right:
			// The warning says continuing logs out and the lock turns off after logging in again;
			// "确定" runs ClearUserInfoListener and "取消" runs DismissDialogListener.
			new AlertDialog.Builder(this).setTitle("系统提示").setMessage("继续操作将退出当前账号，待重新登录后密码锁自动关闭，是否继续？").setIcon(R.drawable.ic_launcher)
			.setPositiveButton("确定", new ClearUserInfoListener(this)).setNegativeButton("取消", new DismissDialogListener(this)).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 密码输入栏文本变化监听类
	 */
	private TextWatcher pwdWatcher = new PrivatePwdTextWatcher(this);
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    startActivity(intent);
	}
	
}
