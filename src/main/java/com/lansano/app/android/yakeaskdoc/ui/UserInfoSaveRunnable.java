/*
 * Finishes a password login. It parses the server's user JSON with Gson and records the user id,
 * the typed password and login state "1" in the application, then starts ServerRequestTask. It
 * writes the same details into the local user table and closes LoginActivity with result code 6.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.database.sqlite.SQLiteDatabase;

import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;
import com.lansano.app.android.yakeaskdoc.entity.User;

/**
 * 跟新用户信息线程
 * 
 */
class UserInfoSaveRunnable implements Runnable {
	
	final LoginActivity.LoginTask loginTask;
	final String userJson;

	UserInfoSaveRunnable(LoginActivity.LoginTask loginTask, String userJson) {
		this.loginTask = loginTask;
		this.userJson = userJson;
	}

	public void run() {
		com.google.gson.Gson gson = new com.google.gson.Gson();

		// An empty userJson makes fromJson return null, and the next line then throws
		// NullPointerException.
		User user = gson.fromJson(userJson, User.class);

		loginTask.activity.mApplication.setLoginUserId(user.userid);
		loginTask.activity.mApplication.setPassword(loginTask.activity.password);
		loginTask.activity.mApplication.setLoginState("1");

		new ServerRequestTask(loginTask.activity, loginTask.activity.mApplication).execute();

		UserInfoDbHelper udb = new UserInfoDbHelper(loginTask.activity,
				"/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
		SQLiteDatabase db = udb.getWritableDatabase();
		StringBuffer sb = new StringBuffer();
		// The UPDATE only touches the row whose mid is '0'; if that row is absent, nothing is
		// written.
		sb.append("UPDATE ").append("user").append(" SET ").append("userid=?, ").append("username=?, ")
				.append("pwd=?, ").append("email=?, ").append("sex=?, ")
				.append("province_name=?, ").append("city_name=?, ").append("islogin='1' WHERE mid='0'");
		String sql = sb.toString();
		// values are bound as text; a field the server left out is stored as null
		db.execSQL(sql, new Object[] { String.valueOf(user.userid), String.valueOf(user.username),
				String.valueOf(loginTask.activity.password), user.email, user.sex,
				user.province_name, user.city_name });
		db.close();

		// The activity that started LoginActivity receives result code 6.
		loginTask.activity.setResult(6);
		loginTask.activity.finish();
	}
}
