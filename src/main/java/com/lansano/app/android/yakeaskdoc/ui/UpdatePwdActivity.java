/*
 * Changes the user's password. The new and confirmation fields must match and be long enough
 * before ChangePwdTask posts the old and new values in the background. The click handler stores
 * the trimmed inputs in fields that the task reads. On a "chgpwdok" reply the task shows a
 * confirmation, schedules UpdatePwdExitTask one second later, and writes the new password into the
 * application and the local user database; "u102" reports a wrong password.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private TextView rightView;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private String confirmPwd;
	private String newPwd;
	private String oldPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backView = findViewById(R.id.iv_common_back);
		titleView = findViewById(R.id.tv_common_title);
		rightView = findViewById(R.id.tv_common_right);
		oldPwdEdit = findViewById(R.id.edt_old_pwd);
		newPwdEdit = findViewById(R.id.edt_new_pwd);
		confirmPwdEdit = findViewById(R.id.edt_new_pwd_second);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR9));
		rightView.setText(getString(R.string.ISTR162));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			oldPwd = oldPwdEdit.getText().toString().trim();
			newPwd = newPwdEdit.getText().toString().trim();
			confirmPwd = confirmPwdEdit.getText().toString().trim();

			// Trimmed values are compared, so two empty inputs match and fall through to the
			// length check.
			if (newPwd.equals(confirmPwd)) {// 两次密码一致
				// Length is counted on the field's raw text, before trimming; for example "12345 "
				// counts as six characters.
				if (newPwdEdit.length() < 6) {// 密码小于六位
					showShortToast("密码不能小于六位数字");
				} else {
					new ChangePwdTask().execute();
				}
			} else {// 两次密码不一致
				showShortToast("两次密码不一致，请重新输入");
			}
			break;
		}
	}

	class ChangePwdTask extends AsyncTask<String, Void, String> {
		final UpdatePwdActivity activity = UpdatePwdActivity.this;
		@Override
		protected String doInBackground(String... params) {
			return changePwd(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleChangePwdResult(result);

		}

		/**
		 * Sends the installation id, user id, old password and new password; params is not used.
		 */
		protected String changePwd(String... params) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put(getString(R.string.ak), mApplication.getInstallationId());
			paramMap.put(getString(R.string.pp43), mApplication.getLoginUserId());
			paramMap.put(getString(R.string.pp75), oldPwd);
			paramMap.put(getString(R.string.pp76), newPwd);

			StringBuffer sb = new StringBuffer();
			sb.append(getString(R.string.myburl));
			sb.append(getString(R.string.murl));
			sb.append(getString(R.string.ss79));
			sb.append(getString(R.string.sevtag1));
			sb.append(getString(R.string.sevtag2));
			String result = null;
			try {
				result = ApiClient.request(sb.toString(), paramMap);
			} catch (Exception e) {
				// On failure result stays null, which matches neither outcome below, so the user
				// sees no message.
				e.printStackTrace();
			}
			return result;
		}

		protected void handleChangePwdResult(String result) {
			super.onPostExecute(result);
			if ("chgpwdok".equals(result)) {
				showConfirmDialog("修改成功");
				final Timer timer = new Timer();
				// Both the task and its timer are passed to the exit task, which runs after 1000
				// ms.
				timer.schedule(new UpdatePwdExitTask(this, timer), 1000);

				// 更新全局的天气变量
				mApplication.setPassword(newPwd);
				// 创建数据库,并更新密码
				UserInfoDbHelper userInfoDbHelper = new UserInfoDbHelper(UpdatePwdActivity.this, "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
				// The helper is given a fixed absolute database path rather than a plain name.
				SQLiteDatabase userinfodb = userInfoDbHelper.getWritableDatabase();
				// Only the user row whose mid column is "0" is updated, with the password bound as
				// a parameter.
				String mid = "0";
				userinfodb.execSQL("UPDATE " + "user" + " SET " + "pwd" + "=? WHERE " + "mid" + "='" + mid+"'", new Object[]{newPwd});
				userinfodb.close();
			} else if ("u102".equals(result)) {
				showShortToast("密码错误！");
			}
		}
	}
}
