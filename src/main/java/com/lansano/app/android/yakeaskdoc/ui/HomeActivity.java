/*
 * Serves as the app's home screen. xUtils injects the annotated views and binds each @OnClick
 * method, and most handlers just start another activity; search forwards the trimmed keywords
 * under "wd". The header's city label is filled from the picker result (request 15) and from
 * mApplication.getCity() on each resume. Flags shared in mApplication decide whether the private
 * password screen opens on first creation and again on restart. Back is intercepted, so the app
 * exits only on a second press made before a 2000 ms timer task runs.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.ActivityCollector;
import com.lansano.app.android.yakeaskdoc.R;

import java.util.Timer;

public class HomeActivity extends BaseActivity {

	//返回按钮
	@ViewInject(R.id.iv_common_back)
	private ImageView backButton;
	//标题
	@ViewInject(R.id.tv_common_title)
	private TextView titleText;
	//城市
	@ViewInject(R.id.tv_common_right)
	private TextView rightText;
	
	@ViewInject(R.id.iv_home_refer)
	private ImageView referImage;
	
	@ViewInject(R.id.main_botom_home)
	private ImageView homeTab;
	
	@ViewInject(R.id.main_botom_member)
	private ImageView memberTab;
	
	@ViewInject(R.id.edt_home_search)
	private EditText searchEdit;
	
	/**
	 * Set by the first back press; a second press while it is still true exits the app. The timer
	 * task scheduled in handleBackPress receives this activity and fires 2000 ms later.
	 */
	Boolean backPressed=false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Must run after setContentView, since the annotated ids are looked up in the inflated
        // layout. init() below reads those fields, so it has to come after this call.
        ViewUtils.inject(this); //注解方式
        
		/**设置了私密密码时弹出密码界面**/
		if ("1".equals(mApplication.getPrivatePwdOpen())){
			// The start-up check is one-shot: clearing it before the screen opens keeps a later
			// onCreate from showing it again. PinScreenShown stops a second copy from opening
			// while one is already up.
			if (mApplication.getPinCheckAtStart()){
				mApplication.setPinCheckAtStart(false);
				if (!mApplication.getPinScreenShown()){
					startActivity(new Intent(HomeActivity.this,PrivatePwdActivity.class));
					mApplication.setPinScreenShown(true);
				}
			}
		}
        init();
    }

	

	@OnClick(R.id.iv_home_refer)  
	public void refer(View v){
		Intent intent = new Intent(HomeActivity.this, HosplistActivity.class);  
	    startActivity(intent); 
	}
	
	@OnClick(R.id.rela_home_community)  
	public void community(View v){
		Intent intent = new Intent(HomeActivity.this, GroupDetailActivity.class);  
	    startActivity(intent); 
	}
	
	@OnClick(R.id.rela_home_hospital)  
	public void hospital(View v){
		Intent intent = new Intent(HomeActivity.this, NearbyHosplistActivity.class);  
	    startActivity(intent); 
	}
	
	@OnClick(R.id.rela_home_drugstore)  
	public void drugstore(View v){
		Intent intent = new Intent(HomeActivity.this, NearbyDruglistActivity.class);  
	    startActivity(intent); 
	}
	
	@OnClick(R.id.rela_home_wiki)  
	public void wiki(View v){
		Intent intent = new Intent(HomeActivity.this, JibingActivity.class);  
	    startActivity(intent); 
	}
	
	@OnClick(R.id.rela_home_choose)  
	public void choose(View v){
		Intent intent = new Intent(HomeActivity.this, WebViewActivity.class); 
		intent.putExtra("url", "http://app.medguide.example/app.html");
		intent.putExtra("app", "app");
	    startActivity(intent); 
	}
	
	@OnClick(R.id.ib_home_search)  
	public void search(View v){
		// Trimming turns whitespace-only input such as "   " into an empty string, which shows the
		// prompt toast instead of starting a search.
		String keywords=searchEdit.getText().toString().trim();
		if ("".equals(keywords)||keywords==null){ 
    		showShortToast(getString(R.string.ISTR234));
		}else{
			Intent intent = new Intent(HomeActivity.this, HosplistActivity.class); 
			intent.putExtra("wd",keywords);
	    	startActivity(intent);
		}
	}
	 

	/** 选择城市 */
	@OnClick(R.id.rela_home_city)
	public void selectCity(View v) {
		Intent intent = new Intent(HomeActivity.this, SelectDiqu.class);
		// Request code 15 is the one onActivityResult matches to read back the chosen city.
		startActivityForResult(intent, 15);
	}
	
	@Override
	protected void init() {
		titleText.setText(getString(R.string.app_name));
		backButton.setVisibility(View.GONE);
		Drawable myDrawable = getResources().getDrawable(R.drawable.ico_arrow_down);
		// Places the down-arrow drawable at the right edge of the city label, at its intrinsic
		// size.
		rightText.setCompoundDrawablesWithIntrinsicBounds(null, null, myDrawable, null);
    }
	
	@OnClick(R.id.rl_home_hospital)
	public void hospitalClick(View v){
		Intent i =new Intent(HomeActivity.this, HosplistActivity.class);
		startActivity(i);
	}
	
	@OnClick(R.id.rl_home_community)
	public void communityClick(View v){
		Intent i =new Intent(HomeActivity.this, GroupDetailActivity.class);
		startActivity(i);
	}
	
	@OnClick(R.id.rl_home_center)
	public void centerClick(View v){
		Intent i =new Intent(HomeActivity.this, MemberActivity.class);
		startActivity(i);
	}
 

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() { 
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, or one without a "city" extra, leaves the label unchanged.
		if ((requestCode == 15) && (data != null)) {
			if (data.hasExtra("city")) {
				String retstr = data.getStringExtra("city");
				rightText.setText(retstr);
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-applied on every resume so the home tab stays highlighted and the member tab icon
		// follows the new-message flag, where "1" selects the message variant.
		homeTab.setSelected(true);
		if ("1".equals(mApplication.getNewMessageFlag())){//msg
			memberTab.setImageResource(R.drawable.main_bottom_member_msg_sel);
		}else{//no msg
			memberTab.setImageResource(R.drawable.main_bottom_member_sel);
		}
		// Runs after onActivityResult when returning from the picker, so a non-empty city in
		// mApplication replaces the label just set from the result.
		if (!TextUtils.isEmpty(mApplication.getCity())){
			rightText.setText(mApplication.getCity());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_BACK is consumed here; every other key, including the listed D-pad keys,
		// falls through to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_UP:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return super.onKeyDown(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void handleBackPress() {
		// Example: a first press at t=0 shows the hint and sets the flag. A second press before
		// the task fires at t=2000 ms calls exitApp.
		if (!backPressed) {
			backPressed = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 定时器
			Timer timer = new Timer();
			timer.schedule(new ClearRefreshFlagTask(this), 2000);
		} else {
			ActivityCollector.getInstance().exitApp(getApplicationContext());    		
		}
	}
	
	/**
	 * 重新回到界面时，检查是否需要弹出私密密码界面
	 */
	@Override
	protected void onRestart(){
		super.onRestart();
		// Read before ServerRequestTask starts. When true, the password screen is skipped this
		// once and the flag is reset; otherwise the screen opens unless PinScreenShown says it is
		// already up.
		boolean flag=mApplication.getLeftForOutsideApp();
		new ServerRequestTask(this, mApplication).execute();
		/**是否弹出私密密码界面**/
		if ("1".equals(mApplication.getPrivatePwdOpen())){
			if (!flag){
				if (!mApplication.getPinScreenShown()){
					startActivity(new Intent(HomeActivity.this,PrivatePwdActivity.class));
					mApplication.setPinScreenShown(true);
				}
			}else{
				mApplication.setLeftForOutsideApp(false);
			}
		}
	}
	
}
