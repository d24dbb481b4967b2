/*
 * Shows the comment list for one news item and lets the user post a comment. onCreate reads the
 * news id, type and type name from the intent, fills in global app state that is still unset, and
 * wires a pull-down list to an adapter over the comments list. It then warns if no network is
 * active and starts the first load. Loading, reloading and loading more each run their own
 * runnable on a new thread, and messageHandler is built with this activity. The comment box is a
 * bottom-anchored dialog whose OK button gets the edit text, news type and news id.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.InstallationId;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.CommentItem;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsCommentAdapter;
import com.lansano.app.android.yakeaskdoc.view.PullDownViewExpert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,PullDownViewExpert.OnPullDownListener {
	private static final int MSG_REFRESH = 0;
	private static final int MSG_LOAD_MORE = 1;
	private static final int MSG_SUBMIT = 2;
	private static final int MSG_DELETE = 3;
	
	/**
	 * Page size used for comment paging; package-private like the fields below it.
	 */
	static final int PAGE_SIZE = 10;
	
	PullDownViewExpert pullDownView;
	private ListView listView;
	String newsId;
	private String newsType = "0";
	private String typeName = "";
	
	String urlQueryStart = "?";
	String urlPathSeparator = "/";
	String urlParamSeparator = "&";
	NewsCommentAdapter commentAdapter;
	/**
	 * Passed to the adapter in onCreate.
	 */
	List<CommentItem> comments = new ArrayList<CommentItem>();
	private DialogInterface.OnClickListener networkDialogListener = new NetworkDialogClickListener(this);
	Handler messageHandler = new NewsCommentHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newscomment);
		final Bundle bundle = this.getIntent().getExtras();
		newsId = bundle.getString("newsid");	
		newsType = bundle.getString("newstype");
		typeName = bundle.getString("typename");
		((TextView)findViewById(R.id.toptxtid)).setText(typeName);
		
		GlobalApp appState = ((GlobalApp)getApplicationContext());
		// Any exception during this setup is swallowed, and the screen carries on with whatever
		// state had been set so far.
		try {
			// A null screenInfo means the screen size is not yet recorded; after measuring it is
			// set non-null, so later calls skip the measurement.
			if(appState.getScreenInfo() == null)
			{
				DisplayMetrics metric = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(metric);
				appState.setScreenWidth(metric.widthPixels);
				appState.setScreenHeight(metric.heightPixels);  
				appState.setScreenInfo("");
			}
			if(appState.getPassword() == null)
			{
				appState.setPassword("");
			}
			if(appState.getUserCity() == null)
			{
				appState.setUserCity("");
			}
			// A null login id means the user defaults are unset: an empty id, zero level, "0"
			// flags and an installation id with every dash and space stripped, for example "ab-cd
			// ef" becomes "abcdef".
			if(appState.getLoginUserId() == null)
			{
				appState.setLoginUserId("");
				String installationId = InstallationId.getInstallationId(this);
				String uuId = installationId.replaceAll("-", "");
				uuId = uuId.replaceAll(" ", "");
				appState.setInstallationId(uuId);
				appState.setUserLevel(0);
				appState.setLoginState("0");
				appState.setNoticeFlag("0");
				appState.setNewMessageFlag("0");
				appState.setCommentFlag("0");
			}
		} catch (Exception e) {
		}

		ImageView imgshuoba = findViewById(R.id.main_botom_pinglun); 
		imgshuoba.setOnClickListener(new ShowDialogClickListener(this));
		
		final TextView imgfh = this.findViewById(R.id.imgfanhuiid); 
		imgfh.setOnClickListener(new NewsCommentCloseListener(this));
		
		pullDownView = findViewById(R.id.pull_down_view);
		pullDownView.setOnPullDownListener(this);      
		listView = pullDownView.getListView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		commentAdapter=new NewsCommentAdapter(this,comments,listView);
		listView.setAdapter(commentAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		
		pullDownView.enableAutoFetchMore(true, 1);
		
		ConnectivityManager conManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		// With no active or available network, this shows a dialog that the back key cannot
		// dismiss; both buttons go to the same listener.
		if (networkInfo == null || !networkInfo.isAvailable()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder
				.setTitle("联网失败")
				.setMessage("联网失败，请检查您的网络连接")
				.setCancelable(false)
				.setPositiveButton("返回", networkDialogListener)
				.setNegativeButton("打开网络", networkDialogListener);
			dialogBuilder.show();
		} 
		
		appState.setCommentListFlag("0");
		
		// Runs even when the network dialog is showing.
		refreshComments();
	}
	
	/**
	 * Fetches a URL and returns the whole body decoded as UTF-8, blocking the calling thread with
	 * 20-second connect and read timeouts. It reads in 512-byte chunks until read returns -1, so a
	 * 1300-byte body arrives as 512, 512 and 276 bytes. Malformed URLs and I/O errors are
	 * rethrown, and the finally block still closes the stream.
	 */
	public String downloadString(String urlString)
			  throws IOException, InterruptedException {
			  InputStream in = null;
			  ByteArrayOutputStream out = new ByteArrayOutputStream();
			  try {
			  	URL url = new URL(urlString);
				HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
				urlConn.setConnectTimeout(20000);
				urlConn.setReadTimeout(20000);
				
				in = urlConn.getInputStream();
				byte[] buf = new byte[512];
				int len;
				int totalLen = 0;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					totalLen += len;
				}
			  } 
			  catch (MalformedURLException e) {
				e.getMessage();
				throw e;
			  }
			  catch (IOException e) {
				e.printStackTrace();
				throw e;
			  } 
			  finally {
			    if (in != null) {
			      in.close();
			    }
			  }
			  byte[] response = out.toByteArray();
			  return new String(response, "UTF-8");
	}
	
	public void refreshComments() 
	{
		// Scrolls back to the top first, then loads off the main thread; any view update from the
		// load has to reach the UI thread.
		listView.setSelection(0);
		new Thread(new LoadCommentsRunnable(this)).start();
	}
	
	/*-----------刷新------------*/
	@Override
	public void onRefresh() {
		// Each pull starts a fresh thread, so repeated pulls can have loads running at the same
		// time.
		new Thread(new ReloadCommentsRunnable(this)).start();
	}

	/*-----------加载更多------------*/
	@Override
	public void onLoadMore() {
		// Also starts a new thread per call, independent of any load already running.
		new Thread(new LoadMoreCommentsRunnable(this)).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = new Dialog(this, R.style.dialog);//创建Dialog并设置样式主题

		//获取LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(this);
		//填充布局 
		View layout = inflater.inflate(R.layout.shuobapopview,null);
		final EditText editText = layout.findViewById(R.id.edtneirong);
		editText.setFocusable(true);
		
		final ImageView okButton= layout.findViewById(R.id.imgok); 
		// The listener receives this dialog's EditText along with the current newsType and newsId.
		okButton.setOnClickListener(new SubmitCommentClickListener(this,editText,newsType,newsId)); 
		
		final ImageView closeButton= layout.findViewById(R.id.imgclose); 
		closeButton.setOnClickListener(new NewsCommentDialogCloseListener(this));
		
        dialog.addContentView(layout,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
            		ViewGroup.LayoutParams.WRAP_CONTENT));
        editText.requestFocus();
        // The flag is true here, because setFocusable(true) ran above.
        showKeyboard(editText.isFocusable());
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity, y = 0 sits the dialog flush against the screen's bottom edge.
        lp.y = 0;//设置Dialog距离底部的距离
        GlobalApp appState = ((GlobalApp)getApplicationContext());
        // Uses the pixel width stored by onCreate or onResume, so the dialog spans the full screen
        // width.
        lp.width=appState.getScreenWidth();
        dialogWindow.setAttributes(lp);
        return dialog;
	}

	private void showKeyboard(final Boolean flag){ 
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View layout = inflater.inflate(R.layout.shuobapopview,null);
		final EditText editText = layout.findViewById(R.id.edtneirong);
		
		Handler handler = new Handler();  
		// Posts the toggler to run 100 ms later on the current thread's looper, passing the edit
		// text inflated in this method.
		handler.postDelayed(new SoftInputToggler(this, editText, flag),100);
	}

		@Override
		public void onResume() {
			super.onResume();
			GlobalApp appState = ((GlobalApp)getApplicationContext());
			try {
				if(appState.getScreenInfo() == null)
				{
					DisplayMetrics metric = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(metric);
					appState.setScreenWidth(metric.widthPixels);
					appState.setScreenHeight(metric.heightPixels);  
					appState.setScreenInfo("");
				}
				if(appState.getPassword() == null)
				{
					appState.setPassword("");
				}
				if(appState.getUserCity() == null)
				{
					appState.setUserCity("");
				}
				if(appState.getLoginUserId() == null)
				{
					appState.setLoginUserId("");
					String installationId = InstallationId.getInstallationId(this);
					String uuId = installationId.replaceAll("-", "");
					uuId = uuId.replaceAll(" ", "");
					appState.setInstallationId(uuId);
					appState.setUserLevel(0);
					appState.setLoginState("0");
					appState.setNoticeFlag("0");
					appState.setNewMessageFlag("0");
					appState.setReplyFlag("0");
					appState.setFavoriteFlag("0");
				}
			} catch (Exception e) {
			}
		}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}
}
