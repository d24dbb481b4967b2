/*
 * Base for the app's screens. onCreate registers the activity with ActivityCollector. The first
 * time the login id is null, it fills GlobalApp with defaults, the installation id and the login
 * row from the local user table, and it restores app settings and the saved location from
 * SharedPreferences. It then warns when no network is active. Subclasses supply findViewById,
 * setListener and init; AccountActivity calls them after super.onCreate. showAlertDialog and
 * showConfirmDialog replace alertDialog on each call, while showDialog reuses mDialog.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.ActivityCollector;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.InstallationId;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.db.UserInfoDbHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity {
	private Window mWindow;
	private TextView tvHint;
	protected AlertDialog mDialog;
	protected GlobalApp mApplication;
	protected AlertDialog alertDialog;
	protected final int PAGE_SIZE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mApplication = (GlobalApp) getApplication();
		ActivityCollector.getInstance().addActivity(this);
		// 全局数据尚未初始化
		if (mApplication.getLoginUserId() == null) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			mApplication.setScreenWidth(dm.widthPixels);// 屏幕宽度
			mApplication.setScreenHeight(dm.heightPixels);// 屏幕高度
			mApplication.setCity("");
			mApplication.setProvince("");
			mApplication.setStreet("");
			mApplication.setDistrict("");
			mApplication.setPhoneNumber("");
			mApplication.setStreetNumber("");
			mApplication.setAddress("");
			mApplication.setFloor("");
			mApplication.setLatitude(0);
			mApplication.setLongitude(0);
			mApplication.setAccuracy(0);
			mApplication.setCountry("");
			mApplication.setCountryCode("");
			mApplication.setCityCode("");
			mApplication.setRegionChosen(0);
			mApplication.setTimestamp("0");
			mApplication.setSelectedFavoriteId("0");
			mApplication.setSelectedHistoryId("0");
			mApplication.setCityId("0");
			mApplication.setProvider("0");
			mApplication.setSelectedKeshi("0");
			mApplication.setSelectedExpertId("0");
			mApplication.setSelectedJibingId("0");
			mApplication.setDistrictCode("0");
			mApplication.setRoadName("0");
			mApplication.setDirection("0");
			mApplication.setUserToken("");
			mApplication.setVotedCommentIds("");
			
			// The installation id with dashes and spaces removed is kept as installationId and sent as
			// a parameter with each request.
			String uuid = InstallationId.getInstallationId(this)
					.replaceAll("-", "").replaceAll(" ", "");
			mApplication.setInstallationId(uuid);
			UserInfoDbHelper dbHelper = new UserInfoDbHelper(this,
					"/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			try {
				Cursor cursor = db
						.rawQuery(
								"SELECT userid,pwd,islogin,isfirst,privatepwd,isopenprivatepwd FROM user",
								null);
				// On an empty table, a default row (mid '0') is inserted and GlobalApp gets "0"
				// defaults. The cursor was opened before the insert, so the loop below then reads
				// nothing.
				if (cursor.getCount() == 0) {
					db.execSQL("INSERT INTO user(mid,isfirst,isopenprivatepwd) VALUES('0','1','0')");
					mApplication.setLoginUserId("0");
					mApplication.setPassword("0");
					mApplication.setLoginState("0");
					mApplication.setPrivatePwdOpen("0");

				}
				// If the table holds several rows, the values from the last row win.
				while (cursor.moveToNext()) {
					mApplication.setLoginUserId(cursor.getString(0));
					mApplication.setPassword(cursor.getString(1));
					mApplication.setLoginState(cursor.getString(2));
					mApplication.setPrivatePwd(cursor.getString(4));
					mApplication.setPrivatePwdOpen(cursor.getString(5));
				}
				cursor.close();
				db.close();
			} catch (SQLException e) {
				db.close();
			}
		}
		
		// 读取应用设置
		if(mApplication.getGroupId() == null){
			SharedPreferences sp = getSharedPreferences("APPSETS",
					Context.MODE_PRIVATE);
			String str_json = sp.getString("appsets", "");
			if (!"".equals(str_json)) {
				JSONObject json_parms;
				try {
					json_parms = new JSONObject(str_json);

					mApplication.setGroupId(json_parms.getString("groupid"));
					mApplication.setKeshi(json_parms.getString("keshi"));
					mApplication.setJumpTag(json_parms
							.getString("jumptag"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 读取已保存的定位结果 (not over a region chosen by hand, which may be a whole province)
		if (TextUtils.isEmpty(mApplication.getCity()) && mApplication.getRegionChosen() != 1) {
			SharedPreferences lpreferences = getSharedPreferences(
					"LOCATION", Context.MODE_PRIVATE);
			String city = lpreferences.getString("city", "");
			mApplication.setCity(city);
			mApplication.setProvince(lpreferences.getString("province", ""));
			// Coordinates are stored as strings; a missing value falls back to "0.0", which gives
			// 0.0.
			mApplication.setLatitude(Double.parseDouble(lpreferences.getString("latitude", "0.0")));
			mApplication.setLongitude(Double.parseDouble(lpreferences.getString("longitude", "0.0")));
		}		

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// The dialog cannot be cancelled: "返回" finishes this activity, and "打开网络" opens wireless
		// settings and then finishes.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {// 无网络连接
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setInverseBackgroundForced(true);
			dialogBuilder.setTitle("联网失败")
					.setMessage("联网失败，请检查您的网络连接")
					.setCancelable(false)
					.setPositiveButton("返回", cls)
					.setNegativeButton("打开网络", cls);
			dialogBuilder.show();
		}
	}

	protected abstract void findViewById();

	protected abstract void setListener();

	protected abstract void init();

	protected void showShortToast(String content) {
		Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void showAlertDialog(String hintMessage) {
		// Each call replaces the alertDialog reference, so closeAlertDialog dismisses only the
		// most recent progress or confirm dialog.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		// show() runs before setContentView, so the custom layout replaces the dialog's default
		// content.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_progress);
		TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_hint);
		tvHint.setText(hintMessage);
	}

	protected void showConfirmDialog(String hintMessage) {
		// Unlike showAlertDialog, this dialog can be dismissed by touching outside it.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_confirm);
		TextView tvHint = (TextView) window.findViewById(R.id.tv_dialog_hint);
		tvHint.setText(hintMessage);
	}

	/**
	 * 显示加载对话框
	 */
	protected void showDialog(String hint) {
		// The dialog and its window are built once and reused. A null hint keeps the earlier text
		// and its visibility.
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(this).create();
			mDialog.setCanceledOnTouchOutside(false);
		}
		mDialog.show();
		if (mWindow == null) {
			mWindow = mDialog.getWindow();
			mWindow.setContentView(R.layout.dialog_progress);
			mWindow.setBackgroundDrawableResource(R.color.clearbg);
			tvHint = (TextView) mWindow.findViewById(R.id.tv_dialog_hint);
		}
		if (hint != null) {
			tvHint.setText(hint);
			tvHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭对话框
	 */
	protected void closeDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	protected void closeAlertDialog() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	private DialogInterface.OnClickListener cls = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				finish();
				break;
			case AlertDialog.BUTTON_NEGATIVE:
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.a.g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.a.g.b(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the activity from the collector that onCreate added it to.
		ActivityCollector.getInstance().removeActivity(this);
	}
}
