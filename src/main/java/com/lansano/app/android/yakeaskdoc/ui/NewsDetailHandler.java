/*
 * Applies, on its Looper's thread, the results that worker classes post to NewsDetailActivity's
 * mUIHandler. Message 0 carries a NewsItem from NewsDetailLoader, message 1 a HospitalItem from
 * HospitalDetailLoader, and message 2 the reply string from CommentSubmitTask. Each branch
 * tolerates a null obj, and an outer catch swallows any Exception raised while handling.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsItem;

class NewsDetailHandler extends Handler {
    final NewsDetailActivity activity;

    NewsDetailHandler(NewsDetailActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    // When the load failed, the fields keep their old values, the web view is not
                    // loaded and only the loading dialog ends.
                    if (msg.obj != null) {
                        try {
                            // A failure part-way leaves the fields copied so far in place.
                            // loadwebview still runs afterwards because it sits outside this inner
                            // try.
                            NewsItem newsitem = (NewsItem) msg.obj;
                            activity.typeid = newsitem.getTypeid();
                            activity.typename = newsitem.getTypename();
                            activity.title = newsitem.getTitle();
                            activity.keywords = newsitem.getKeywords();
                            activity.shorttitle = newsitem.getShorttitle();
                            activity.description = newsitem.getDescription();
                            activity.money = newsitem.getMoney();
                            activity.writer = newsitem.getWriter();
                            activity.pubdate = newsitem.getPubdate();
                            activity.body = newsitem.getBody();
                            activity.click = newsitem.getClick();
                            activity.pinglun = newsitem.getPinglun();
                            activity.smallpic = newsitem.getSmallpic();
                            activity.province = newsitem.getProvince();
                            activity.city = newsitem.getCity();
                            activity.status = newsitem.getStatus();
                            
                            
		                    activity.txtheader.setText(activity.typename);
	                	    activity.txtpingjiamore.setText(activity.pinglun);
                        } catch (Exception ignoredItemError) {
                            ;
                        }
                        activity.loadwebview();
                    } else {
                        activity.mProgressDialog.dismiss();
                    }
                    break;
                case 1:
                    if (msg.obj != null) {
                        try {
                            HospitalItem hospital = (HospitalItem) msg.obj;

                            // The hospital's name, shangwutongurl and id go to SwtActivity under
                            // the keys "title", "url" and "hospid".
                            Bundle bundle = new Bundle();
                            bundle.putString("title", hospital.getHospname());
                            bundle.putString("url", hospital.getShangwutongurl());
                            bundle.putString("hospid", hospital.getId());

                            Intent intent = new Intent(activity, SwtActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);

                            String str_oid = hospital.getId();
                            String str_objectname = hospital.getHospname();
                            // After SwtActivity is started, submitzixun receives the hospital id,
                            // its name and "1". An exception anywhere in this block is ignored.
                            activity.submitzixun(str_oid, str_objectname, "1");
                        } catch (Exception ignoredHospitalError) {	
                        }
                    }
                    // Runs for every message 1, including a null hospital or a failed launch, so
                    // the news detail is loaded in all those cases.
                    activity.loadDataDetail();
                    break;
                case 2:
                	if (msg.obj != null) 
                	{
                		String str_result = (String) msg.obj;
                		// "ok" and "short" each get a toast. Any other reply, including a null obj
                		// from a failed request, shows nothing.
                		if (str_result.equals("ok"))		{Toast.makeText(activity.getBaseContext(), "评价已提交！", Toast.LENGTH_SHORT).show();}
                		else if (str_result.equals("short"))		{Toast.makeText(activity.getBaseContext(), "字数忒少了啊！", Toast.LENGTH_SHORT).show();}
                	}
                	break;
                default:
                    break;
            }
        } catch (Exception ignoredError) {
            ;
        }
        // The base handler is called after every branch; unknown what codes do nothing else.
        super.handleMessage(msg);
    }
}
