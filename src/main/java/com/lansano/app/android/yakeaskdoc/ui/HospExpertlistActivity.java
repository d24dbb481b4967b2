/*
 * Lists the experts for one hospital department in a pull-to-refresh list and opens an expert's
 * detail screen on tap. onCreate reads hospid, hospname, keshi and expertname from the intent and
 * fills null GlobalApp fields. It binds ExpertListAdapter to the experts list, warns when no
 * network is active, puts expertName into the search box and starts the first load. The first
 * load, pull-to-refresh and load-more each run a loader on a new thread. onItemClick reads experts
 * by row position and passes that row's fields to HospExpertdetailActivity; onResume repeats the
 * null filling.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.InstallationId;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertListAdapter;
import com.lansano.app.android.yakeaskdoc.view.PullDownViewExpert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HospExpertlistActivity extends  BaseActivity implements AdapterView.OnItemClickListener,PullDownViewExpert.OnPullDownListener {

	
	
	
	String andhao="&", wenhao="?", xiegang="/", hospId, hospName, department, expertName;

	
	EditText searchEdit;
	
	ImageView searchButton;
	private ListView listView;
	PullDownViewExpert pullDownView;
	ExpertListAdapter listAdapter;
	/**
	 * The same list instance goes to the adapter and is indexed by onItemClick, so rows and
	 * entries must stay in step.
	 */
	List<ExpertInfo> experts = new ArrayList<ExpertInfo>();

	
 
	 private static final int WHAT_DID_LOAD_DATA = 0;
	    private static final int WHAT_DID_REFRESH = 1;
	    private static final int WHAT_DID_PINGJIA = 2;
	    
	static final int PAGE_SIZE = 10;
	private int pageNo = 1;

	 /**
	  * One listener serves both buttons of the no-network dialog.
	  */
	 private DialogInterface.OnClickListener dialogListener= 
			 new ExpertListDialogListener(this); 

	Handler uiHandler = new ExpertListHandler(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
      setContentView(R.layout.hospexpertlist);
        
		Bundle bundle = getIntent().getExtras();
  	 
      // These keys match the ones HospkeshilistActivity puts. It sends expertname as "", so the
      // search box below starts empty when opened from there.
      hospId= bundle.getString("hospid");
      hospName= bundle.getString("hospname");
      department= bundle.getString("keshi");
      expertName= bundle.getString("expertname");
      
      
    
      
      
      // Replaces null GlobalApp fields with placeholder values so later request building finds
      // non-null values. City being null also stores screen width and height in screenWidth and
      // screenHeight. Any exception is swallowed.
      GlobalApp ga=(GlobalApp) this.getApplicationContext();
    		  try{
    			  if(ga.getCity()==null)
    		       {
		    		   DisplayMetrics dm = new DisplayMetrics();
	   			       getWindowManager().getDefaultDisplay().getMetrics(dm);
	   			       ga.setScreenWidth(dm.widthPixels );
	   			       ga.setScreenHeight(dm.heightPixels);
    		    	   ga.setCity("");
    		       }
    		   
    		       if(ga.getProvince()==null  )
	   		       {
	   		    	   ga.setProvince("");
	   		       }
   		       if(ga.getStreet()==null )
	   		       {
	   		    	   ga.setStreet("");
	   		       }
   		       if(ga.getDistrict()==null )
	   		       {
	   		    	   ga.setDistrict("");
	   		    	   
	   		        
	   			       // The installation id and selection resets happen only while district is
	   			       // still null. Hyphens and spaces are stripped from the installation id
	   			       // before it is stored.
	   			       ga.setInstallationId(InstallationId.getInstallationId(this).replaceAll("-", "").replaceAll(" ", ""));
	   			       ga.setRegionChosen(0);
	   			       ga.setTimestamp("0");
	   			       ga.setSelectedFavoriteId("0");
	   			       ga.setSelectedHistoryId("0");
	   			       ga.setSelectedExpertId("0");
	   			       ga.setSelectedKeshi("0");
	   		       }
    		  }
    		  catch(Exception ex)
    		  {
    		    	
       			}
      
      
     
		TextView txtheader=findViewById(R.id.toptxtid);
		txtheader.setText(hospName);
		
		
		TextView txtback=findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new ExpertListCloseListener(this));
		
		
		 
		 // 下拉刷新控件
		 pullDownView = findViewById(R.id.pull_down_view);
		         pullDownView.setOnPullDownListener(this);

		// 获取ListView对象
		 listView = pullDownView.getListView();
		 
		 listView.setDividerHeight(0);
		 

		
		// 给ListView设置事件监听
		 listView.setOnItemClickListener(this);
		
		// 为ListView绑定Adapter
		 listAdapter = new ExpertListAdapter(this,   experts, listView);
		 listView.setAdapter(listAdapter);
		// 将ListView的选择模式设置为单选
		 listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 
		
		 
		 pullDownView.enableAutoFetchMore(true, 1);
		 
		
			 ConnectivityManager conManager = 
					 (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo info = conManager.getActiveNetworkInfo();
			 // A null NetworkInfo means no active network. The dialog can't be dismissed by back
			 // or an outside touch, but loadData still runs below it.
			 if (info == null || !info.isAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("联网失败")
						       .setMessage("联网失败，请检查您的网络连接")
							   .setCancelable(false)
							   .setPositiveButton("返回",dialogListener)
							   .setNegativeButton("打开网络",dialogListener);
						builder.show();
			 }
        
		 // The search box and button sit inside pullDownView's layout, so they are looked up
		 // there.
		 searchEdit=pullDownView.findViewById(R.id.textexpert);
		 searchButton=pullDownView.findViewById(R.id.topqrybtn);
		 searchEdit.setText(expertName);
		 searchButton.setOnClickListener(new ExpertSearchClickListener(this));
		
		 
		 // Keeps the keyboard hidden on entry even though the search box may be pre-filled.
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    //先隐藏键盘
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		 
		
		
		// Cleared to "0" before the first load; onItemClick sets it to the tapped expert's id.
		ga.setSelectedExpertId("0");
		loadData();
	}
	
	 
	 /**
	  * Blocking download with 20-second timeouts, 512-byte reads and UTF-8 decoding; errors are
	  * rethrown after the stream is closed, and it must be called off the main thread.
	  */
	 public  String getHttpContent(String url)throws IOException,InterruptedException {
		 String html = null;
	     InputStream is = null;
	     ByteArrayOutputStream baos =
	    	      new ByteArrayOutputStream();
	     try {
	        
	         URL urlstr = new URL(url);
	         HttpURLConnection urlConnection = (HttpURLConnection) urlstr.openConnection();
	         urlConnection.setConnectTimeout(20000);
	         urlConnection.setReadTimeout(20000);
	         
	         is = urlConnection.getInputStream();

	          
	          int len = 0;
	          int startPos = 0;
	          byte[] tmp = new byte[512];
	          while ((len = is.read(tmp)) != -1) {
	              baos.write(tmp,0,len);
	              startPos += len; 
	          }
	          
	     } catch (MalformedURLException me) {
	    	 String emsg =me.getMessage();
	          throw me;
	     } catch (IOException ioe) {
	          ioe.printStackTrace();
	          throw ioe;
	     } finally {
	          if (is != null) {
	              is.close();
	          }
	     }
	     html=new String(baos.toByteArray(), "UTF-8");
	     return html;
	}
	 
	
	 
	 final void loadData()
		 {
			 
		 // Scrolls back to the first row before reloading.
		 listView.setSelection(0);
	    	
		 new Thread(new ExpertListFirstPageLoader(this)).start();
			
		 
			
			
		 }
	@Override 
	public void onRefresh() { 
		new Thread(new ExpertListRefreshLoader(this)).start();
    	 
	 
	} 
	
	
	
	@Override
	public void onLoadMore() {
		// Called by PullDownViewExpert to fetch more rows, starting a separate thread each time.
		new Thread(new ExpertListNextPageLoader(this)).start();
	
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, final  View view,
			                        int position, long id) {
		
		try{
			  // position is used directly as an index into experts; an out-of-range position
			  // throws, and the catch below logs it and opens nothing.
			  ExpertInfo item = this.experts.get(position);
			    
			    listAdapter.notifyDataSetChanged();
			    
			GlobalApp ga=(GlobalApp) this.getApplicationContext();
	        ga.setSelectedExpertId(item.getId());
	        
	        final Bundle mBundle = new Bundle();
	        
		       // The detail screen's keys come from differently named getters: hospname from
		       // getTitle, zhichengtag from getScore, keshi from getIntro and zhiliaojibing from
		       // getShangwu.
		       mBundle.putString("id", item.getId());
		       mBundle.putString("expertname", item.getName());
		       mBundle.putString("hospname", item.getTitle());
		       mBundle.putString("zhicheng", item.getGrade());
		       mBundle.putString("zhichengtag", item.getScore());
		       mBundle.putString("keshi", item.getIntro());
		       mBundle.putString("zhiliaojibing", item.getShangwu());
		     
		       Intent mIntent = new Intent(this, HospExpertdetailActivity.class);
		       mIntent.putExtras(mBundle);
			 	startActivity(mIntent);
			 
			}
		catch(Exception ex)
		{
			String exstr=String.valueOf(ex.getMessage());
			 	 // Log.v throws on a null message, and getMessage can return null, so it is logged as "null".
			 	 Log.v("news to detail：",exstr); 
			 }
		
		
		 
		 
		 
	}
	/**
	 * Repeats onCreate's null filling, but the district-null branch here also resets cityId and
	 * provider to "0".
	 */
	@Override
	public void onResume() {
		super.onResume();
		GlobalApp ga=(GlobalApp) this.getApplicationContext();
		
		    		  try{
		    			  if(ga.getCity()==null)
		    		       {
				    		   DisplayMetrics dm = new DisplayMetrics();
			   			       getWindowManager().getDefaultDisplay().getMetrics(dm);
			   			       ga.setScreenWidth(dm.widthPixels );
			   			       ga.setScreenHeight(dm.heightPixels);
		    		    	   ga.setCity("");
		    		       }
		    		   
		    		       if(ga.getProvince()==null  )
			   		       {
			   		    	   ga.setProvince("");
			   		       }
		   		       if(ga.getStreet()==null )
			   		       {
			   		    	   ga.setStreet("");
			   		       }
		   		       if(ga.getDistrict()==null )
			   		       {
			   		    	   ga.setDistrict("");
			   		    	   
			   		        
			   			       ga.setInstallationId(InstallationId.getInstallationId(this).replaceAll("-", "").replaceAll(" ", ""));
			   			       ga.setRegionChosen(0);
			   			       ga.setTimestamp("0");
			   			       ga.setSelectedFavoriteId("0");
                               ga.setSelectedHistoryId("0");
                               ga.setCityId("0");
                               ga.setProvider("0");
			   			       ga.setSelectedExpertId("0");
			   			       ga.setSelectedKeshi("0");
			   		       }
		    		  }
		    		  catch(Exception ex)
		    		  {
		    		    	
		       			}
}

	/**
	 * Left empty; views are set up in onCreate.
	 */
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
