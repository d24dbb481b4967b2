/*
 * Splash screen that prepares local data and then hands over to HomeActivity. onCreate builds a
 * device id from InstallationId, copies three bundled SQLite files out of raw resources and seeds
 * the memberinfo and keshiitem tables. It then starts background work: a settings request, a ping
 * thread and, only when a network is active, an update check plus ServerRequestTask. With no
 * network, the home screen opens after 1.5 s. Otherwise UpdateCheckTask either shows an update
 * dialog or opens home. Helper classes in this package read the package-private fields and call
 * the package-private methods here.
 */
package com.lansano.app.android.yakeaskdoc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lansano.app.android.yakeaskdoc.db.AskdocDbHelper;
import com.lansano.app.android.yakeaskdoc.entity.UpdateInfo;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.ServerRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends Activity {
	/**
	 * Opened on the iaskdocnew.db file that copyIaskdocDb puts in place.
	 */
	private AskdocDbHelper dbHelper;
	private GlobalApp globalApp;	
	/**
	 * Installation UUID with dashes and spaces removed. WebPingRunnable reads it to build its URL.
	 */
	String deviceId = null;
	/**
	 * Query-string pieces for WebPingRunnable: "?" starts the query, "/" joins path segments and
	 * "&" separates parameters.
	 */
	String queryPrefix = "?";
	String pathSeparator = "/";
	String paramSeparator = "&";
	private static final String TAG = "MainActivity";
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted through it
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Assigned by UpdateDialogListener just before startDownload, which calls show on it, so it
	 * must not be null by then.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Written on the AsyncTask worker thread by checkForUpdate and read on the UI thread in
	 * showUpdateDialog. It stays 0 until a version is parsed.
	 */
	private int latestVersion = 0;
	
	/**
	 * Walks the pull-parser events. For each start tag named version, url or description, nextText
	 * takes that element's text, whatever its depth. A repeated tag overwrites the earlier value,
	 * and a missing tag leaves its field unset. For example, <update><version>4</version></update>
	 * gives version "4".
	 */
	public static UpdateInfo parseUpdateInfo(InputStream is) throws Exception{
		XmlPullParser  pullParser = Xml.newPullParser();
		pullParser.setInput(is, "UTF-8");
		int type = pullParser.getEventType();
		UpdateInfo info =new UpdateInfo();
		while(type != XmlPullParser.END_DOCUMENT ){
			switch (type) {
			case XmlPullParser.START_TAG:
				if("version".equals(pullParser.getName())){
					info.setVersion(pullParser.nextText());	
				}else if ("url".equals(pullParser.getName())){
					info.setUrl(pullParser.nextText());
				}else if ("description".equals(pullParser.getName())){
					info.setDescription(pullParser.nextText());
				}
				break;
			}
			type = pullParser.next();
		}
		return info;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, otherwise requestWindowFeature
		// throws.
		setupWindow();
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.splash);
		ActivityCollector.getInstance().addActivity(this);
		//iaskdoc database setup
		deviceId =InstallationId.getInstallationId(this);
		Log.i("DEVICE_ID :",deviceId+" ");
		// For example, a UUID like 123e4567-e89b-12d3-a456-426614174000 becomes a 32-character hex
		// string. This stripped form is what goes into GlobalApp, preferences and the database.
		deviceId=deviceId.replaceAll("-", "").replaceAll(" ", "");
		globalApp=(GlobalApp)getApplication();
		globalApp.setInstallationId(deviceId);
		
		// Must come after setInstallationId above, because requestSettings reads the id from
		// GlobalApp.
		new AppSettingsTask().execute();		
		// All three copies run synchronously on the UI thread before dbHelper opens iaskdocnew.db,
		// so the helper opens the bundled data.
		copyIaskdocDb();
		copyJibingDb();
		copyUserinfoDb();
		dbHelper = new AskdocDbHelper(this, 
				"/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
		SQLiteDatabase  iaskdocDB = dbHelper.getWritableDatabase();
		Cursor cursor =null;
		try {
			SharedPreferences settings = getSharedPreferences(AppConfig.PREF_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor dit = settings.edit();
			dit.putString(AppConfig.PREF_KEY_DEVICE_ID, deviceId);
			// commit writes synchronously before the database work starts.
			dit.commit();

			// Removes rows that lack a mid before the row with mid '0' is looked up.
			iaskdocDB.execSQL("delete from memberinfo where mid IS NULL ");	
            cursor = iaskdocDB.rawQuery("SELECT mid FROM memberinfo where mid= ? ",
                    new String[]{"0"});
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			// The timestamp is wall-clock time in GMT+8 whatever the device's zone, so 00:30 UTC
			// is stored as 08:30:00.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			String sstime = sdf.format(new Date());
			// The row with mid '0' is inserted once, with its creation time. Later starts only
			// refresh muid, so createTime keeps the first-run value.
			if (cursor.getCount()==0){				
				iaskdocDB.execSQL("INSERT INTO memberinfo(mid,muid,createTime) VALUES('0',?,?) ",
						new Object[]{deviceId, sstime});
			}else {
				iaskdocDB.execSQL("UPDATE memberinfo set muid=? where mid='0' ", new Object[]{deviceId});
			}			
			cursor.close();
			cursor = iaskdocDB.rawQuery("SELECT itemid FROM keshiitem where itemcode= ? ",
                    new String[]{"803"});			
			// Seeding checks itemcode 803 only. When it is absent, all three rows (803, 804, 805)
			// are inserted together. When it is present, none are.
			if (cursor.getCount()==0){
				iaskdocDB.execSQL("INSERT INTO keshiitem(keshicode,keshiname,itemcode,itemname) VALUES('8','皮肤性病科','803','白癜风') ");
				iaskdocDB.execSQL("INSERT INTO keshiitem(keshicode,keshiname,itemcode,itemname) VALUES('8','皮肤性病科','804','牛皮癣') ");
				iaskdocDB.execSQL("INSERT INTO keshiitem(keshicode,keshiname,itemcode,itemname) VALUES('8','皮肤性病科','805','性病科') ");
			}
			cursor.close();
			iaskdocDB.close();		
			// The ping starts only when every statement above succeeded; the SQLException branch
			// skips it.
			startWebPing();
		} catch (SQLException e) {
			Log.i("err", "insert failed :"+e.getLocalizedMessage());
			// The cursor may still be null if the first statement threw, so it is checked before
			// closing.
			if (cursor != null) cursor.close();
			iaskdocDB.close();
		}
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// The network check picks the path. Online, the update check decides when to leave the
		// splash. Offline, home opens after 1500 ms.
		if (networkInfo!=null &&networkInfo.isAvailable()){
			new UpdateCheckTask().execute();
			new ServerRequestTask(this,globalApp).execute();
		}else{
			new Handler().postDelayed(new LaunchHomeRunnable(this), 1500);
		}							
	}	
	@Override
	public void onResume() {
		super.onResume();		
		com.umeng.a.g.b(this);
	}
	@Override	
	public void onPause() {		
		super.onPause();
		com.umeng.a.g.a(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.getInstance().removeActivity(this);
	};
	/**
	 * Fetches app settings in the background. On the UI thread, it copies groupid, keshi and
	 * jumptag into GlobalApp and caches the raw JSON under "appsets" in the APPSETS preferences.
	 */
	class AppSettingsTask extends AsyncTask <String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			return requestSettings(params);
		}
		@Override
		protected void onPostExecute(String result) {
			saveSettings(result);
		};
		
		protected String requestSettings(String... params){
			RequestParams httpParams = new RequestParams();
			// The two query parameters are the stripped installation id and the platform id. Their
			// names and the URL pieces below come from string resources.
			httpParams.addQueryStringParameter(getString(R.string.ak), globalApp.getInstallationId());
			httpParams.addQueryStringParameter(getString(R.string.pp30), AppConfig.PLATFORM_ID);
			StringBuffer jsonURL = new StringBuffer();
			jsonURL.append(getString(R.string.appu)).append(getString(R.string.sprit))
			 .append(getString(R.string.appename)).append(getString(R.string.sprit))
			 .append(getString(R.string.u1)).append(getString(R.string.sprit))
			 .append(getString(R.string.ss105)).append(getString(R.string.sevtag1))
			 .append(getString(R.string.sevtag2));
			String url = jsonURL.toString();
			String serverResult = null;
			 com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
             // The cache lifetime is 10 s, given in milliseconds (1000 * 10).
             http.configCurrentHttpCacheExpiry(1000 * 10);
			 try {
                 ResponseStream rs=http.sendSync(HttpRequest.HttpMethod.GET, url, httpParams);
                 serverResult=rs.readString();
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			 // null when the request or the read fails; saveSettings then does nothing.
			 return serverResult;
			} 
		
		protected void saveSettings(String serverResult){
			super.onPostExecute(serverResult);
			if (serverResult != null) {
				try {
					JSONObject jsob = new JSONObject(serverResult);					
					// Each getString throws JSONException when its key is missing. Setters that
					// ran before the missing key keep their values, and the raw JSON is not
					// cached.
					globalApp.setGroupId(jsob.getString("groupid"));
					globalApp.setKeshi(jsob.getString("keshi"));
					globalApp.setJumpTag(jsob.getString("jumptag"));
					SharedPreferences settings = getSharedPreferences("APPSETS", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("appsets", serverResult);
					editor.commit();					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} 		
	}	
	/**
	 * Downloads the update-info XML and parses its version as an int. The result is true only when
	 * that succeeds.
	 */
	class UpdateCheckTask extends AsyncTask <Void, Void, Boolean>{
		@Override
		protected Boolean doInBackground(Void... params) {			
			return checkForUpdate(params);
		}
		@Override
		protected void onPostExecute(Boolean result) {			
			showUpdateDialog(result);
		}
		protected Boolean checkForUpdate(Void...params){
			try {
				String path = AppConfig.APK_DOWNLOAD_BASE_URL+AppConfig.UPDATE_INFO_FILE;
				URL url = new URL(path);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// 3 s connect timeout for reaching the update server.
				conn.setConnectTimeout(3000);				
				InputStream is = conn.getInputStream();			
				UpdateInfo info = new UpdateInfo();
				info = parseUpdateInfo(is);
				// The version text must be a plain integer such as "4". Anything else throws
				// NumberFormatException into the catch below.
				latestVersion = Integer.parseInt(info.getVersion());
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
				Intent intent = new Intent(MainActivity.this,HomeActivity.class);
				startActivity(intent);
				finish();	
				return false;
			}
			return true;
		}
		protected void showUpdateDialog(Boolean result) {			
			// Compares against the installed versionCode. If the latest is 4 and the installed is
			// 3, the dialog is shown; if the latest is 3, home opens after 1.5 s.
			if (result){
				int currentVersion = AppConfig.getVersionCode(MainActivity.this);
				if (latestVersion>currentVersion){
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					// setCancelable(false) forces the user to pick a button. Both buttons share
					// one listener, which switches on the button id.
					builder.setTitle("软件更新").setMessage("发现新版本，现在就下载新版本并更新吗？")
							.setCancelable(false).setPositiveButton("马上更新",updateClickListener)
							.setNegativeButton("暂不更新", updateClickListener);
					builder.show();		
				}else{
					new Handler().postDelayed(new LaunchHomeRunnable(MainActivity.this), 1500);						
				}						
			}	
			super.onPostExecute(result);			
		}
	}
	/**
	 * A field initializer, so the listener exists with this activity before onCreate runs.
	 */
	private DialogInterface.OnClickListener updateClickListener = new UpdateDialogListener(this);

	private void setupWindow(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}	
	
	private void startWebPing(){	
		// Runs on a plain thread because Android rejects network calls on the main thread.
		new Thread(new WebPingRunnable(this)).start();
	}	
	// Reads the whole response of the URL as GB2312 text
	public String fetchString(String urlStr)throws IOException, InterruptedException {
		URL url = null;
		HttpURLConnection httpUrlConnection = null;
		InputStream in = null;
		// Collects the whole body in memory before decoding.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			url = new URL(urlStr);							
			httpUrlConnection = (HttpURLConnection) url.openConnection();
	         // 20 s connect and read timeouts.
	         httpUrlConnection.setConnectTimeout(20000);  
	         httpUrlConnection.setReadTimeout(20000); 	        
	        in = httpUrlConnection.getInputStream();
	        byte[] buffer = new byte[512];
	        int bytesRead;
	        int totalBytesRead = 0;
	        // Copies 512-byte chunks until read returns -1 at end of stream.
	        while ((bytesRead = in.read(buffer)) != -1) {
	            out.write(buffer, 0, bytesRead);
	            totalBytesRead += bytesRead;
	        }		
		}catch (MalformedURLException e) {
			throw e;
		}catch (IOException e) {
			e.printStackTrace();
			throw e;
		}finally{
			if (in !=null){
				in.close();
			}
		}
		// Decoding after the full read keeps multibyte GB2312 characters from being split at chunk
		// boundaries.
		return new String(out.toByteArray(),"GB2312");
   }

	//拷贝 iaskdocnew.db (a copy cut off midway leaves .copying behind, so the next start copies it again)
	private void copyIaskdocDb(){
		try {
			File dir=new File("/data/data/com.lansano.app.android.yakeaskdoc/data");
			// mkdir creates only this last directory level.
			if(!dir.exists()){
				dir.mkdir();
			}
			File file=new File("/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db");
			File copying=new File("/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db.copying");
			// Copies when the database is missing or a marker file from an unfinished copy
			// remains.
			if(!file.exists() || copying.exists()){	
				copying.createNewFile();
				InputStream is = this.getResources().openRawResource(R.raw.iaskdocnew); 
				FileOutputStream fos=new FileOutputStream("/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db"); 
				// 7 KB chunks; the loop stops when read returns -1 at end of stream.
				byte[] buffer = new byte[7168]; 
				int count = 0; 
				while((count = is.read(buffer)) > 0){ 
					fos.write(buffer, 0, count); 
				} 
				fos.close(); 
				is.close();
				copying.delete();
			}  
		} catch (Exception e) {
			// On any failure the partial file is deleted, so the next start's existence check
			// fails and the copy is retried.
			new File("/data/data/com.lansano.app.android.yakeaskdoc/data/iaskdocnew.db").delete();
		}
	}
	//拷贝 jibing.db
	private void copyJibingDb(){
		try {
			File dir=new File("/data/data/com.lansano.app.android.yakeaskdoc/data");
			if(!dir.exists()){
				dir.mkdir();
			}
			File file=new File("/data/data/com.lansano.app.android.yakeaskdoc/data/jibing.db");
			// Unlike the other two copies, only the file's existence is checked, with no marker
			// file.
			if(!file.exists()){	
				InputStream is = this.getResources().openRawResource(R.raw.jibing); 
				FileOutputStream fos=new FileOutputStream("/data/data/com.lansano.app.android.yakeaskdoc/data/jibing.db"); 
				byte[] buffer = new byte[7168]; 
				int count = 0; 
				while((count = is.read(buffer)) > 0){ 
					fos.write(buffer, 0, count); 
				} 
				fos.close(); 
				is.close();
			}  
		} catch (Exception e) {
			new File("/data/data/com.lansano.app.android.yakeaskdoc/data/jibing.db").delete();
		}		
	}
	//拷贝 userinfo.db (a copy cut off midway leaves .copying behind, so the next start copies it again)
	private void copyUserinfoDb(){
		try {
			File dir=new File("/data/data/com.lansano.app.android.yakeaskdoc/data");
			if(!dir.exists()){
				dir.mkdir();
			}
			File file=new File("/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db");
			File copying=new File("/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db.copying");
			// Same marker scheme as copyIaskdocDb, applied to userinfo.db.
			if(!file.exists() || copying.exists()){	
				copying.createNewFile();
				InputStream is = this.getResources().openRawResource(R.raw.userinfo); 
				FileOutputStream fos=new FileOutputStream("/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db"); 
				byte[] buffer = new byte[7168]; 
				int count = 0; 
				while((count = is.read(buffer)) > 0){ 
					fos.write(buffer, 0, count); 
				} 
				fos.close(); 
				is.close();
				copying.delete();
			}  
		} catch (Exception e) {
			new File("/data/data/com.lansano.app.android.yakeaskdoc/data/userinfo.db").delete();
		}			
	}		

	/**
	 * Requires progressDialog to be set already. The dialog is shown on the UI thread before the
	 * download thread starts with the given URL.
	 */
	void startDownload(String url){
		progressDialog.show();
		new ApkDownloadThread(this, url).start();
	}
	
	/**
	 * Posts CancelDialogTask through the main-thread handler, so it runs on the UI thread even
	 * when called from a worker thread.
	 */
	void postToHandler(){
		handler.post(new CancelDialogTask(MainActivity.this));
	}
	
	void installDownloadedApk(){
		Intent intent = new Intent(Intent.ACTION_VIEW);   
		// Points at TEMP_APK_FILE in the root of external storage with the APK MIME type, so the
		// system package installer handles it.
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), AppConfig.TEMP_APK_FILE)), "application/vnd.android.package-archive");  		
		startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);				
		return true;
	}
	@Override	
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returns true so every touch on the splash is consumed.
		return true;
	}
}
