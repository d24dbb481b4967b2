/*
 * Sets the four-digit private password by asking for it twice. Each edit re-reads the four fields
 * and moves focus forward; once all four hold text, isCompleted decides which step runs. The first
 * full entry is kept in firstEntry, the fields are cleared and the hint asks again; the second
 * entry is compared with it. A match writes the password to the user database, updates the
 * application's password state and finishes with result 6; a mismatch goes back to the first step.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;

class SettingPrivatePwdTextWatcher implements TextWatcher {
	final SettingPrivatePwdActivity activity;
	SettingPrivatePwdTextWatcher(SettingPrivatePwdActivity activity) { this.activity = activity; }

	public void afterTextChanged(Editable editable) {
		// Fields are read into digitOne to digitFour; firstEntry holds the joined
		// first entry.
		this.activity.digitOne = this.activity.pwdEditOne.getText().toString().trim();
		this.activity.digitTwo = this.activity.pwdEditTwo.getText().toString().trim();
		this.activity.digitThree = this.activity.pwdEditThree.getText().toString().trim();
		this.activity.digitFour = this.activity.pwdEditFour.getText().toString().trim();
		// move focus on to the next digit field
		if (!TextUtils.isEmpty(editable.toString().trim())) {
			// Focus moves on from whichever field has it; for example, a digit typed while the
			// third field is focused sends focus to the fourth.
			if (this.activity.pwdEditOne.isFocused())
			{
				this.activity.pwdEditOne.clearFocus();
				this.activity.pwdEditTwo.requestFocus();
			} else if (this.activity.pwdEditTwo.isFocused()) {
				this.activity.pwdEditTwo.clearFocus();
				this.activity.pwdEditThree.requestFocus();
			} else if (this.activity.pwdEditThree.isFocused()) {
				this.activity.pwdEditThree.clearFocus();
				this.activity.pwdEditFour.requestFocus();
			} else if (this.activity.pwdEditFour.isFocused()) {
				this.activity.pwdEditFour.clearFocus();
				this.activity.pwdEditFour.requestFocus();
			}
		}
		if ((!TextUtils.isEmpty(this.activity.digitOne)) && (!TextUtils.isEmpty(this.activity.digitTwo)) && (!TextUtils.isEmpty(this.activity.digitThree)) && (!TextUtils.isEmpty(this.activity.digitFour)))
			// first entry is stored, second entry must match it
			if (!this.activity.isCompleted) {
				// The flag is set before the fields are cleared because each setText fires this
				// watcher again; with empty fields, those calls skip both branches.
				this.activity.isCompleted = true;
				this.activity.firstEntry = new StringBuffer(this.activity.digitOne).append(this.activity.digitTwo).append(this.activity.digitThree).append(this.activity.digitFour).toString();
				this.activity.hintView.setText("请再次输入密码");
				this.activity.pwdEditOne.requestFocus();
				this.activity.pwdEditOne.setText("");
				this.activity.pwdEditTwo.setText("");
				this.activity.pwdEditThree.setText("");
				this.activity.pwdEditFour.setText("");
			} else {
				String secondEntry = new StringBuffer(this.activity.digitOne).append(this.activity.digitTwo).append(this.activity.digitThree).append(this.activity.digitFour).toString();
				if (this.activity.firstEntry.equals(secondEntry)) {
					((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.pwdEditFour.getWindowToken(), 0);
					String path = "/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db";
					UserInfoDbHelper dbHelper = new UserInfoDbHelper(this.activity, path);
					SQLiteDatabase db = dbHelper.getWritableDatabase();
					// The password is passed as a bound argument. Only the row with mid '0' is
					// updated, and the same statement switches the password on.
					db.execSQL("UPDATE user SET isopenprivatepwd='1', privatepwd=? WHERE mid='0'", new Object[]{secondEntry});
					db.close();
					// The in-memory copies are set to match the row just written, so the lock
					// screen's check through getPrivatePwd sees the new value.
					this.activity.mApplication.setPinCheckAtStart(false);
					this.activity.mApplication.setPrivatePwd(secondEntry);
					this.activity.mApplication.setPrivatePwdOpen("1");
					this.activity.setResult(6);
					this.activity.finish();
				} else {
					this.activity.hintView.setText("两次密码不一致，请重新输入");
					// Clearing the flag sends the next full entry back to the first step; for
					// example, entering 1234 and then 1243 means starting over.
					this.activity.isCompleted = false;
					this.activity.pwdEditOne.requestFocus();
					this.activity.pwdEditOne.setText("");
					this.activity.pwdEditTwo.setText("");
					this.activity.pwdEditThree.setText("");
					this.activity.pwdEditFour.setText("");
				}
			}
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
}
