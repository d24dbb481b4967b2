/*
 * Shows one expert's details in a WebView page built from an HTML template in assets. onCreate
 * reads the expert fields from the launching intent and shows a spinner dialog. It enables
 * JavaScript, exposes this activity to page scripts as "detailui", and starts ExpertHospitalLoader
 * on a background thread. loadwebview picks a template by zjxingzhi, fills its [DTAGn] and
 * clinic-slot placeholders with HTML-encoded text, loads the page and dismisses the spinner;
 * because it touches views, it must run on the main thread. Page scripts call fixtime and
 * startZixun to open other screens.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HospExpertdetailActivity extends  BaseActivity{

	WebView webdetail;
	TextView txtback,txtheader;
	String andhao="&", wenhao="?", xiegang="/";
	
	String id;
	/**
	 * Only shanchang and jianjie start as ""; the rest stay null until assigned. loadwebview needs
	 * menzhenshijian, menzhenquyu and guahaofei to be non-null, or its clinic-slot filling drops
	 * into its catch.
	 */
	String expertname,hospname,shanchang="",jianjie="",
	 hospid,menzhenshijian,menzhenquyu,guahaofei,zjxingzhi,zjxixunurl;
	private String zhicheng,zhichengtag,keshi,zhiliaojibing;
	
	private static final int WHAT_DID_LOAD_DATA = 0;
    private static final int WHAT_DID_REFRESH = 1;
    private static final int WHAT_DID_PINGJIA = 2;
  
    private ProgressDialog mProgressDialog;
    public static final int WEBVIEW = 1;
    public static final int PROGRESS = 0;
    WebView mWebView;
    
    Handler mUIHandler = new ExpertDetailHandler(this);
    
   
    
    @Override  
	public void onCreate(Bundle savedInstanceState) {
		
    	super.onCreate(savedInstanceState);  
  
    
    	setContentView(R.layout.hospexpertdetail);
    	
   

    	 // getExtras returns null when the intent carries no extras, which would throw here; a
    	 // missing key just gives null. HospExpertlistActivity supplies id, expertname, hospname,
    	 // zhicheng, zhichengtag, keshi and zhiliaojibing.
    	 final Bundle bundle = getIntent().getExtras();
       id= bundle.getString("id");
       hospname= bundle.getString("hospname");
       
       expertname= bundle.getString("expertname");
       zhicheng= bundle.getString("zhicheng");
       zhichengtag= bundle.getString("zhichengtag");
       keshi= bundle.getString("keshi");
       zhiliaojibing= bundle.getString("zhiliaojibing");
       // With "0", loadwebview opens doctor_template.html; any other value opens
       // doctor_template2.html.
       zjxingzhi="0";
         
         
      
        txtback=findViewById(R.id.imgfanhuiid);
        
        
        
        txtback.setOnClickListener(new CloseActivityClickListener(this));
       
        
        txtheader=findViewById(R.id.toptxtid);
		txtheader.setText(hospname);
		
		ImageView favorite = findViewById(R.id.detail_botom_fav);
		favorite.setOnClickListener(new ExpertFavoriteClickListener(this));
        
       
		// The spinner stays up until loadwebview finishes or the activity pauses.
		mProgressDialog = new ProgressDialog(HospExpertdetailActivity.this,R.style.dialog);  
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage("正在加载，请稍候...");  
        mProgressDialog.show();
        
        
        
       
        webdetail = findViewById(R.id.webid);
        WebSettings webSettings = webdetail.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webdetail.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		 webdetail.requestFocus();
		
		 
		 // Page JavaScript reaches the @JavascriptInterface methods fixtime and startZixun as
		 // detailui.<name>().
		 webdetail.addJavascriptInterface(this, "detailui");
       
        loadHospDetail();
	
	}
 

/**
 * Reads the template into a string, swaps each placeholder for encoded field text, and fills one
 * clinic slot per non-empty pipe-separated time.
 */
public void loadwebview() {

	AssetManager am = getApplicationContext().getResources().getAssets();
	String html="";
	try {
		// load html template from assets
	    InputStream input ;
	    
	    
	    if(zjxingzhi.equals("0"))
	    		 input = am.open("doctor_template.html");
	    else
	    		 input = am.open("doctor_template2.html");
	    byte[] buffer = new byte[input.available()];
	    input .read(buffer);
	    
	    html = new String(buffer);
	    input .close();

	} catch (IOException e) {
	    // On failure html stays "", so every replace below does nothing and a blank page loads.
	    Log.e("load html", "Couldn't open news_template.html", e);
	}
	
	
	

	// htmlEncode throws on a null argument, and that exception is not caught here, so every one of
	// these fields must be set first (shanchang and jianjie start empty, for a detail that failed to load).
	html=html.replace("[DTAG1]",TextUtils.htmlEncode(expertname));
	html=html.replace("[DTAG2]",TextUtils.htmlEncode(hospname));
	html=html.replace("[DTAG3]",TextUtils.htmlEncode(zhicheng));
	html=html.replace("[DTAG4]",TextUtils.htmlEncode(keshi));
	html=html.replace("[DTAG5]",TextUtils.htmlEncode(zhiliaojibing));
	html=html.replace("[DTAG6]",TextUtils.htmlEncode(shanchang));
	html=html.replace("[DTAG7]",TextUtils.htmlEncode(jianjie));
	
	 
	 try
		{
		 // A limit of -1 keeps trailing empty entries: "Mon||" splits to ["Mon","",""], three
		 // slots, where the default split would give one.
		 String[] tempArr=  menzhenshijian.split("\\|",-1);
		 String[] quyuArr=  menzhenquyu.split("\\|",-1);
		 String[] feiArr=  guahaofei.split("\\|",-1);
		 
			 // inoi is the 1-based slot number. iquyu indexes the area and fee arrays and advances
			 // only on non-empty times. For times "Mon||Wed" and areas "A|B": slot 1 is Mon with
			 // A, slot 2 is cleared, and slot 3 is Wed with B.
			 int inoi=0,iquyu=0;
			 for(int i=0;i<tempArr.length;i++)
				 {  
				    inoi=i+1;
				   
					String itemsj=  tempArr[i];
					if(itemsj.equals(""))
					{ 
					 html=html.replace("[DMZCLASS"+inoi+"]", "");
					
					html=html.replace("[DMZTAG"+inoi+"]", "");
					
					}
					else
						{    
						itemsj= "<span class=\"name\">"+TextUtils.htmlEncode(itemsj)+"</span>";
						
						// A shorter area or fee list just leaves those spans off the later slots.
						if(iquyu<quyuArr.length)
						{
						String itemqy=	 quyuArr[iquyu];
						if(itemqy.equals(""))
						{}
						else
						itemsj+= "<span class=\"area\">"+TextUtils.htmlEncode(itemqy)+"</span>";
						}
						if(iquyu<feiArr.length)
						{
						String itemfy=	 feiArr[iquyu];
						if(itemfy.equals(""))
						{}
						else
						itemsj+= "<span class=\"price\">"+TextUtils.htmlEncode(itemfy)+"</span>";
						}
						iquyu++;
						// Only filled slots get the "special" class; cleared slots get an empty
						// class.
						html=html.replace("[DMZCLASS"+inoi+"]", "special");
						html=html.replace("[DMZTAG"+inoi+"]", itemsj);
						}
				 }
		}
	 catch(Exception ex)
	 {
		    // A failure, such as a null source string, leaves the unfilled slots to the loop below.
	 }
	 // Clears every slot placeholder still left (after the last time, all of them when the times
	 // are empty, which split gives as [""], or any not reached on a failure) so no raw tags reach
	 // the page. Slots that were already filled keep their content.
		    for(int i=0;i<21;i++)
			 {
				 int inoi=i+1;
				 html=html.replace("[DMZCLASS"+inoi+"]", "");
				 html=html.replace("[DMZTAG"+inoi+"]", "");
			 }
	
	// The asset base URL makes relative links in the template resolve inside the assets folder.
	webdetail.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
	
	
	 mProgressDialog.dismiss();
	
}
 
   final void toastr(String textstr)
    {
    	Toast.makeText(this, textstr, Toast.LENGTH_SHORT).show();  
    }
  
 /**
  * Runs ExpertHospitalLoader on a new thread so its work stays off the main thread.
  */
 private void loadHospDetail() {
     new Thread(new ExpertHospitalLoader(this)).start();
}
  final void loadDataDetail()
	 {
		 
		 new Thread(new ExpertDetailLoader(this)).start(); 
		 
		
		
	 }
  
  /**
   * Called from page JavaScript on a WebView thread rather than the main thread; it only starts
   * FankuiActivity.
   */
  @JavascriptInterface
  public void fixtime() {
      
      Intent i = new Intent(this, FankuiActivity.class);
      startActivity(i);
  }
  
  /**
   * Passes hospname as the title, zjxixunurl as the url and hospid to SwtActivity. It then records
   * the consultation in the background with category "1".
   */
  @JavascriptInterface
  public void startZixun() {
	  Bundle bundle = new Bundle();
	  bundle.putString("title", hospname);
	  bundle.putString("url", zjxixunurl);
	  bundle.putString("hospid", hospid);
      Intent i = new Intent(this, SwtActivity.class);
      i.putExtras(bundle); 
      startActivity(i);
      submitzixun(hospid,hospname,"1");
  }
 
  /**
   * Each call starts a separate ConsultSubmitter thread, so repeated taps start repeated
   * submissions.
   */
  private void submitzixun(String hospId,String hospName,String category) {
	    
		 new Thread(new ConsultSubmitter(this,hospId,category,hospName)).start(); 
		 
		
		
	 }



	@Override
	protected void findViewById() {
		
	}
	
	/**
	 * Blocks until the whole body is read, with 20-second connect and read timeouts and 512-byte
	 * chunks, then decodes it as UTF-8. It must run off the main thread. Errors are rethrown after
	 * the stream is closed in finally.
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
	 @Override
	 public void onPause() {
	        super.onPause();
	        // Dismissing here keeps the spinner from outliving the screen when the user leaves
	        // mid-load.
	        mProgressDialog.dismiss();
	    }

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}

}
