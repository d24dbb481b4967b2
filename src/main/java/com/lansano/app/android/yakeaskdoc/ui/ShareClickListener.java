/*
 * Prepares sharing of the current article on click through the Umeng social library. One text is
 * built from the app name and the article title. With the launcher icon and the appu resource as
 * target link, it fills five share-content objects: QQShareContent, QZoneShareContent,
 * WeiXinShareContent, CircleShareContent and MailShareContent. Each object is preceded by its own
 * handler built from key strings. Every object is handed to the application's socialService, and
 * the last two calls pass the text with the link appended and then the activity with false.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.view.View;

import com.lansano.app.android.yakeaskdoc.R;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

class ShareClickListener implements View.OnClickListener {
    final NewsDetailActivity activity;

    ShareClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        UMImage shareImage = new UMImage(activity, R.drawable.ic_launcher);
        // Every share below uses this same target link. The mail object takes it joined onto the
        // text passed to d rather than through b.
        String str_targeturl = this.activity.getString(R.string.appu);
        String str_startword = "嗨，我通过[" + this.activity.getString(R.string.app_name)+ "]关注了新闻：";
        //1.1QQ分享
        String str_content = str_startword + activity.title;
        
        com.umeng.socialize.sso.q qqSsoHandler = new com.umeng.socialize.sso.q(activity, this.activity.getString(R.string.APP_ID), this.activity.getString(R.string.QQ_APP_KEY));
        qqSsoHandler.i();
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.d(str_content);
    	qqShareContent.a(activity.title);
    	qqShareContent.b(str_targeturl);
        qqShareContent.a(shareImage);
        
        activity.mApplication.socialService.a(qqShareContent);
        
        //1.2QZone分享
        com.umeng.socialize.sso.f qZoneSsoHandler = new com.umeng.socialize.sso.f(activity, this.activity.getString(R.string.APP_ID), this.activity.getString(R.string.QQ_APP_KEY));
        qZoneSsoHandler.i();
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.d(str_content);
        qzone.b(str_targeturl);
        qzone.a(activity.title);
        qzone.a(shareImage);
        
        activity.mApplication.socialService.a(qzone);

        //1.3微信分享
        String appID = "YOUR_WX_APP_ID";
        // These two local strings, with appID above, are given to both a_2 handlers below, the one
        // before WeiXinShareContent and the one before CircleShareContent.
        String appSecret = "YOUR_WX_APP_SECRET";
        // 添加微信平台

        com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(activity, appID, appSecret);
        wxHandler.i();
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.d(str_content);
        weixinContent.a(activity.title);
        weixinContent.b(str_targeturl);
        weixinContent.a(shareImage);
        activity.mApplication.socialService.a(weixinContent);

        //1.4微信朋友圈分享
        // 添加微信朋友圈
        com.umeng.socialize.weixin.a.a_2 circleHandler = new com.umeng.socialize.weixin.a.a_2(activity, appID, appSecret);
        // This handler differs from the earlier a_2 only by the d(true) call made before i().
        circleHandler.d(true);
        circleHandler.i();
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.d(str_content);
        // Unlike the QQ, QZone and WeiXin objects, this one receives str_content instead of the
        // title through a(String).
        circleMedia.a(str_content);
        circleMedia.b(str_targeturl);
        circleMedia.a(shareImage);
        activity.mApplication.socialService.a(circleMedia);

        //1.5邮件分享
        com.umeng.socialize.sso.c emailHandler = new com.umeng.socialize.sso.c();
        emailHandler.i();
        MailShareContent mailShareContent = new MailShareContent();    
        mailShareContent.a(activity.title);
        mailShareContent.d(str_content + str_targeturl);
        activity.mApplication.socialService.a(mailShareContent);
        // After the five content objects, socialService receives the text with the link joined on,
        // then the activity together with false.
        activity.mApplication.socialService.a(str_content + str_targeturl);
        activity.mApplication.socialService.a(activity, false);
    }
}
