/*
 * Holds the app's shared constants: preference keys, file names on the update server, the platform
 * id and the Sina OAuth callback and scope. It also has static helpers that read the installed
 * package's version code and version name from PackageManager, and the app's display name from
 * resources. MainActivity uses these constants to store the device id, to build the update and
 * download URLs and to compare the server's version with the installed one.
 */
package com.lansano.app.android.yakeaskdoc;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppConfig {

	// 保存设备ID的配置，位于preference文件中
	public static final String PREF_NAME = "AskdocPREF";
	/**
	 * Key under which MainActivity stores the installation id, after dashes and spaces are
	 * stripped, in the AskdocPREF preferences.
	 */
	public static final String PREF_KEY_DEVICE_ID = "deviceID";
	// 应用程序主页
	public static final String HOME_PAGE_URL = "http://app.mobile-clinic.example/app.html";
	// APK下载路径URL
	public static final String APK_DOWNLOAD_BASE_URL = "http://app.mobile-clinic.example/apkdownload/yakewy_apk/";
	// 要下载的APK文件名称
	public static final String APK_FILE_NAME = "yakeaskdoc.apk";
	// 版本号json格式
	public static final String VERSION_JSON_FILE = "ver.json";
	// 版本号php文件
	public static final String VERSION_PHP_FILE = "ver.php";
	// xml文件，包含更新信息
	public static final String UPDATE_INFO_FILE = "updateinfo.xml";
	// 保存到本地的文件名称
	public static final String TEMP_APK_FILE = "tempaskdoc.apk";
	public static final int OPTION_ONE = 1;
	public static final int OPTION_TWO = 2;
	public static final int OPTION_THREE = 3;
	public static final int OPTION_FOUR = 4;
	//应用在平台上的编号
	public static final String PLATFORM_ID = "6";
	// 新浪回调页面
	public static final String SINA_CALLBACK_URL = "http://sns.whalecloud.com/sina2/callback";
	// 新浪应用权限设置
	public static final String SINA_OAUTH_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	private static final String LOG_TAG = "Config";
	/**
	 * 获取版本号
	 *
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		// -1 is returned when the package lookup throws. MainActivity compares the server version
		// against this value, so after a failed lookup any parsed server version of 0 or more
		// counts as newer.
		int version = -1;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		return version;
	}
	
	/**
	 * 获取版本名称
	 * 
	 * @return 当前应用的版本名称
	 */
	public static String getVersionName(Context context) {
		// Stays empty only when the lookup throws; on success the manifest's versionName is
		// returned as it is.
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, e.getMessage());
		}
		
		return version;
	}
	
	/**
	 * 获取应用程序的名称
	 */
	public static String getAppName(Context context) {

		// getText returns a CharSequence, so toString drops any styling spans in the resource.
		return context.getResources().getText(R.string.app_name).toString();
	}
}
