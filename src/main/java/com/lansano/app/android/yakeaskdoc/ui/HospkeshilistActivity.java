/*
 * Lists a hospital's departments in a pull-to-refresh list and opens the expert list for a tapped
 * department. onCreate reads hospid and hospname and fills null GlobalApp fields. It binds
 * KeshiListAdapter to the departments list, warns when no network is active, clears the search box
 * and starts the first load on a background thread. Refresh and load-more each run their own task
 * on a new thread. A tap stores position+1 as the selected department and starts
 * HospExpertlistActivity with the hospital and the department title.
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
import com.lansano.app.android.yakeaskdoc.ui.adapter.KeshiInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.KeshiListAdapter;
import com.lansano.app.android.yakeaskdoc.view.PullDownViewExpert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HospkeshilistActivity extends  BaseActivity implements AdapterView.OnItemClickListener,PullDownViewExpert.OnPullDownListener {

	
	
	
	String andhao="&", wenhao="?", xiegang="/", hospId, hospName;

	
	
	EditText searchEdit;
	
	ImageView searchButton;
	private ListView listView;
	PullDownViewExpert pullDownView;
	KeshiListAdapter listAdapter;
	List<KeshiInfo> departments = new ArrayList<KeshiInfo>();

	
 
	 private static final int WHAT_DID_LOAD_DATA = 0;
	    private static final int WHAT_DID_REFRESH = 1;
	    private static final int WHAT_DID_PINGJIA = 2;
	    
	/**
	 * Set to 100, against 10 in HospExpertlistActivity.
	 */
	private static final int PAGE_SIZE = 100;
	private int pageNo = 1;

	 private DialogInterface.OnClickListener dialogListener= 
			 new KeshiDialogListener(this); 

	Handler uiHandler = new KeshiListHandler(this); 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
      setContentView(R.layout.hospkeshilist);
        
		Bundle bundle = getIntent().getExtras();
      
  	 
      // getExtras returns null when there are no extras, which throws here; a missing key leaves
      // these fields null and the header blank.
      hospId= bundle.getString("hospid");
      hospName= bundle.getString("hospname");
      
      
      
      
      // Fills any null city, province, street and district in GlobalApp with "", and records the
      // screen size when city was null. Exceptions are swallowed so setup continues.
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
	   		    	   
	   		        
	   			       // The installation id and selection resets run only while district is null;
	   			       // hyphens and spaces are removed from the id.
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
      
      
     
		TextView txtheader=(TextView) findViewById(R.id.toptxtid);
		txtheader.setText(hospName);
		
		
		TextView txtback=(TextView) findViewById(R.id.imgfanhuiid);
		txtback.setOnClickListener(new KeshiListCloseListener(this));
		
		
		 
		 // 下拉刷新控件
		 pullDownView = (PullDownViewExpert) findViewById(R.id.pull_down_view);
		         pullDownView.setOnPullDownListener(this);

		// 获取ListView对象
		 listView = pullDownView.getListView();
		 listView.setDividerHeight(0);

		// 给ListView设置事件监听
		 listView.setOnItemClickListener(this);
		
		// 为ListView绑定Adapter
		 listAdapter = new KeshiListAdapter(this,   departments, listView);
		 listView.setAdapter(listAdapter);
		// 将ListView的选择模式设置为单选
		 listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		 
		
		 
		 pullDownView.enableAutoFetchMore(true, 1);
		 
		
			 ConnectivityManager connectivityManager = 
					 (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			 // Null network info means no active network. The dialog is not cancelable, and
			 // loadData still runs afterwards.
			 if (info == null || !info.isAvailable()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("联网失败")
						       .setMessage("联网失败，请检查您的网络连接")
							   .setCancelable(false)
							   .setPositiveButton("返回",dialogListener)
							   .setNegativeButton("打开网络",dialogListener);
						builder.show();
			 }
        
		 searchEdit=(EditText) pullDownView.findViewById(R.id.textexpert);
		 searchButton=(ImageView) pullDownView.findViewById(R.id.topqrybtn);
		 searchEdit.setText("");
		 searchButton.setOnClickListener(new KeshiExpertSearchListener(this));
		
		 
		 this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		    //先隐藏键盘
		 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		 
		
		// Cleared to "0" before loading; onItemClick stores the tapped row's 1-based position.
		ga.setSelectedKeshi("0");
		loadData();
	}
	
	 
	 /**
	  * Blocking UTF-8 download with 20-second timeouts, read in 512-byte chunks; errors are
	  * rethrown after closing the stream, so call it off the main thread.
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
	 
	
	 
	 private void loadData()
		 {
			 
		 listView.setSelection(0);
	    	
		 // Each load starts a new DeptListTask thread after scrolling back to the top.
		 new Thread(new DeptListTask(this)).start();
			
		 
			
			
		 }
	
	
	
	
	
	
	 
	@Override
	public void onRefresh() {
		// Called by PullDownViewExpert on a pull; the refresh task runs on its own thread.
		new Thread(new DeptListRefreshTask(this)).start();
	
	} 
	
	

	@Override
	public void onLoadMore() {
		// Each load-more request starts a separate DeptListMoreTask thread.
		new Thread(new DeptListMoreTask(this)).start();

		
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, final  View view,
			                        int position, long id) {
		
		try{
			 // An out-of-range position throws, and the catch logs it without opening anything.
			 KeshiInfo item = this.departments.get(position);
			    
			    listAdapter.notifyDataSetChanged();
			    
			
               GlobalApp ga=(GlobalApp) this.getApplicationContext();
               // position+1 makes the stored values 1-based: the first row stores "1", which keeps
               // it apart from the "0" set in onCreate and onResume.
               ga.setSelectedKeshi(String.valueOf(position+1));
	        
	        final Bundle mBundle = new Bundle();
	        
		       // keshi carries the department title rather than an id. The "" expertname makes
		       // HospExpertlistActivity start with an empty search box.
		       mBundle.putString("hospid", hospId);
		       mBundle.putString("hospname", hospName);
		       mBundle.putString("keshi",  item.getTitle());
		       mBundle.putString("expertname", "");
		       
		     
		       Intent mIntent = new Intent(this, HospExpertlistActivity.class);
		       mIntent.putExtras(mBundle);
			 	startActivity(mIntent);
			 
			}
		catch(Exception ex)
		{
			String exstr=String.valueOf(ex.getMessage());
			 	 // The log call fails on a null message, so a null one is logged as "null".
			 	 Log.v("news to detail：",exstr); 
			 }
		
		
		 
		 
		 
	}
	
	
	
	
	/**
	 * Same null filling as onCreate, plus resetting cityId and provider in the district-null
	 * branch.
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
