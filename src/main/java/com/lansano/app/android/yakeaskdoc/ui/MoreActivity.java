/*
 * Shows the More screen. onCreate sets the title and the version label and hides the right header
 * text. Handlers injected by ViewUtils open local pages, the feedback screen or the share flow.
 * The findViewById, setListener and init hooks are empty because injection does all view and click
 * binding. shareClick builds one subject, link and message, passes a content object for each
 * channel to mApplication.socialService, and then makes a final call with this activity.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lansano.app.android.yakeaskdoc.R;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity {

	@ViewInject(R.id.tv_more_version)
	private TextView versionText;
	@ViewInject(R.id.tv_common_title)
	private TextView titleText;
	@ViewInject(R.id.tv_common_right)
	private TextView rightText;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ViewUtils.inject(this);
		titleText.setText(getString(R.string.TABSTR5));
		// The resource version is the fallback and stays when the package lookup throws. Otherwise
		// versionName replaces it, so versionName "2.1" shows as 当前版本V2.1.
		String version =  getString(R.string.versionname);
		PackageManager packageManager=this.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {	
			e.printStackTrace();
		}
		versionText.setText("当前版本V"+version);
		// The shared header's right text is hidden because no click handler is bound to it on this
		// screen.
		rightText.setVisibility(View.GONE);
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
	
	@OnClick(R.id.ll_more_intro)
	public void introClick(View view){
		// LocalWebActivity gets the page file name under "url" and the header text under "title".
		// declareClick uses the same keys.
		Bundle bundle = new Bundle();
		bundle.putString("url", "about_soft.html");
		bundle.putString("title", getString(R.string.ISTR12));
		Intent intent = new Intent(this,LocalWebActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_more_statement)
	public void  declareClick(View view){
		Bundle bundle = new Bundle();
		bundle.putString("url", "about_statement.html");
		bundle.putString("title", getString(R.string.ISTR13));
		Intent intent = new Intent(this,LocalWebActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_more_offer)
	public void offerClick(View view){
		Intent intent = new Intent(this,FankuiActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.ll_more_share)
	public void shareClick(View view){
		// Built once from the launcher icon and passed to every content object except the mail
		// one.
		UMImage image = new UMImage(this, R.drawable.ic_launcher);
		
		// All channels share the subject, link and message. The mail content and the final text
		// call get the message with the link appended directly, with no separator.
		String shareSubject = "分享自："+getString(R.string.app_name);
		String shareUrl = getString(R.string.appu);
		String shareContent = "我正在使用["+ getString(R.string.app_name) + "]可以在线即时咨询医院医生，非常方便，你也装一个吧！";
		
		// 设置QQ分享
		String qqAppId  = getString(R.string.APP_ID);
		String qqAppKey = getString(R.string.QQ_APP_KEY);
		// Each channel pairs a handler, built from an app id and key, with its own content object.
		// QQ and QZone use the same two resource values.
		com.umeng.socialize.sso.q qqSsoHandler = new com.umeng.socialize.sso.q(this,qqAppId,qqAppKey);
		qqSsoHandler.i();
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(shareContent);
		qqShareContent.a(shareSubject);
		qqShareContent.b(shareUrl);
		qqShareContent.a(image);
		mApplication.socialService.a(qqShareContent);
		
		// 设置QQ空间分享
		String qZoneAppId = getString(R.string.APP_ID);
		String qZoneAppKey =  getString(R.string.QQ_APP_KEY);
		com.umeng.socialize.sso.f qZoneSsoHandler = new com.umeng.socialize.sso.f(this,qZoneAppId,qZoneAppKey);
		qZoneSsoHandler.i();
		QZoneShareContent qZoneShareContent = new QZoneShareContent();
		qZoneShareContent.d(shareContent);
		qZoneShareContent.b(shareUrl);
		qZoneShareContent.a(shareSubject);
		qZoneShareContent.a(image);
		mApplication.socialService.a(qZoneShareContent);
		
		// 注册微信
        String wxAppId = mApplication.wxAppId;
        String wxAppSecret = mApplication.wxAppSecret;
        com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(this, wxAppId, wxAppSecret);
        wxHandler.i();
        
		// 设置微信分享
		WeiXinShareContent weixinShareContent = new WeiXinShareContent();
		weixinShareContent.d(shareContent);
		weixinShareContent.a(shareSubject);
		weixinShareContent.b(shareUrl);
		weixinShareContent.a(image);
		mApplication.socialService.a(weixinShareContent);
		
		//注册微信朋友圈
		String wxCircleAppId = mApplication.wxAppId;
		String wxCircleAppSecret = mApplication.wxAppSecret;
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(this, wxCircleAppId, wxCircleAppSecret);
		wxCircleHandler.d(true);
		wxCircleHandler.i();
		
		//设置朋友圈分享
		CircleShareContent circleShareContent = new CircleShareContent();
		circleShareContent.d(shareContent);
		circleShareContent.a(shareContent);
		circleShareContent.b(shareUrl);
		circleShareContent.a(image);
		mApplication.socialService.a(circleShareContent);
		
		//设置邮件
		com.umeng.socialize.sso.c emailHandler = new com.umeng.socialize.sso.c();
		emailHandler.i();
		MailShareContent mailShareContent = new MailShareContent();
		mailShareContent.a(shareSubject);
		mailShareContent.d(shareContent+shareUrl);
		mApplication.socialService.a(mailShareContent);
		
		// The combined message and link are passed as plain text after all channel contents have
		// been set.
		mApplication.socialService.a(shareContent+shareUrl);
		
		// Called last, after every content object has been passed, with this activity and false.
		mApplication.socialService.a(this, false);
	}

	/**
	 * Bound by a numeric view id instead of an R constant. The handler just finishes the screen.
	 */
	@OnClick(2131492978)
	public void backClick(View view){
		finish();
	}
}
