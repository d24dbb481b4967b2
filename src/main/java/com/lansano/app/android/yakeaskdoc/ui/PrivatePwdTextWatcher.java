/*
 * Checks the four-digit private password on the lock screen as it is typed. Each edit re-reads all
 * four fields into the activity's digit fields and moves focus forward one field. Once all four
 * are non-empty, the digits are joined and compared with the application's stored password. A
 * match clears the pin-screen flag, hides the keyboard and closes the activity; a mismatch empties
 * the fields and shows a toast asking for the password again.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class PrivatePwdTextWatcher implements TextWatcher {
	final PrivatePwdActivity activity;
	PrivatePwdTextWatcher(PrivatePwdActivity activity) { this.activity = activity; }

	public void afterTextChanged(Editable editable) {
		this.activity.digitOne = this.activity.pwdOneEdit.getText().toString().trim();
		this.activity.digitTwo = this.activity.pwdTwoEdit.getText().toString().trim();
		this.activity.digitThree = this.activity.pwdThreeEdit.getText().toString().trim();
		this.activity.digitFour = this.activity.pwdFourEdit.getText().toString().trim();
		// move focus on to the next digit field
		if (!TextUtils.isEmpty(editable.toString().trim())) {
			// The next field is chosen by which field has focus, not by which field changed; for
			// example, typing '7' while the second field is focused moves focus to the third.
			if (this.activity.pwdOneEdit.isFocused())
			{
				this.activity.pwdOneEdit.clearFocus();
				this.activity.pwdTwoEdit.requestFocus();
			} else if (this.activity.pwdTwoEdit.isFocused()) {
				this.activity.pwdTwoEdit.clearFocus();
				this.activity.pwdThreeEdit.requestFocus();
			} else if (this.activity.pwdThreeEdit.isFocused()) {
				this.activity.pwdThreeEdit.clearFocus();
				this.activity.pwdFourEdit.requestFocus();
			} else if (this.activity.pwdFourEdit.isFocused()) {
				this.activity.pwdFourEdit.clearFocus();
				this.activity.pwdFourEdit.requestFocus();
			}
		}
		// Values are trimmed before the emptiness test, so a field holding only a space counts as
		// empty and stops the check.
		if ((!TextUtils.isEmpty(this.activity.digitOne)) && (!TextUtils.isEmpty(this.activity.digitTwo)) && (!TextUtils.isEmpty(this.activity.digitThree)) && (!TextUtils.isEmpty(this.activity.digitFour))) {
			String enteredCode = new StringBuffer(this.activity.digitOne).append(this.activity.digitTwo).append(this.activity.digitThree).append(this.activity.digitFour).toString();
			// The code is compared with the value held by getPrivatePwd, which the setup screen
			// stores as the entered password.
			if (enteredCode.equals(this.activity.mApplication.getPrivatePwd()))
			{
				this.activity.mApplication.setPinScreenShown(false);
				((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.pwdFourEdit.getWindowToken(), 0);
				this.activity.finish();
			} else {
				// Focus goes back to the first field before clearing. Each setText call fires this
				// watcher again, but with empty text it neither moves focus nor reaches the
				// comparison.
				this.activity.pwdOneEdit.requestFocus();
				this.activity.pwdOneEdit.setText("");
				this.activity.pwdTwoEdit.setText("");
				this.activity.pwdThreeEdit.setText("");
				this.activity.pwdFourEdit.setText("");
				this.activity.showShortToast("密码错误，请重新输入");
			}
		}
	}

	public void beforeTextChanged(CharSequence text, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
}
