/*
 * Receives the results of the hospital detail screen's background tasks on the handler thread and
 * turns them into activity state and HTML fragments for the web view. Message 0 stores hospital
 * details, then starts the comment and news loads, and starts the expert load only when
 * shangwutongurl is non-empty. Message 1 stores comment HTML, 2 confirms a submitted comment, and
 * 3 and 4 rebuild the expert and news lists and their HTML. Most branches end in loadwebview, so
 * the page is redrawn as each piece arrives. Exceptions anywhere in dispatch are swallowed.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.HospitalItem;
import com.lansano.app.android.yakeaskdoc.ui.adapter.NewsItem;

import java.util.ArrayList;
import java.util.Iterator;

class HospDetailHandler extends Handler {
	private final HospDetailActivity activity;

	HospDetailHandler(HospDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					try {
						HospitalItem s = (HospitalItem) msg.obj;
						activity.jiaotongzhinan = s.getJiaotongzhinan();
						activity.weburl = s.getWeburl();
						activity.keshi = s.getKeshi();
						activity.shifouyibao = s.getShifouyibao();
						activity.hospdescription = s.getHospdescription();
						activity.adurl = s.getAdurl();
						activity.lng = s.getLng();
						activity.lat = s.getLat();
					} catch (Exception E) {
					}
				}
				// 获取医院评价列表
				activity.loadDataPingjia();
				// 获取最新资讯
				activity.loadDataNews();
				// 获取专家信息
				if (activity.shangwutongurl != null && !activity.shangwutongurl.equals("")) {
					activity.loadDataExperts();
				} else {
					// Without a consult address no experts are requested and the expert HTML is
					// blanked.
					activity.expertinfo = "";
				}
				break;
			case 1:
				if (msg.obj != null) {
					try {
						activity.pingjiainfo = (String) msg.obj;
						activity.loadwebview();
					} catch (Exception E) {
					}
				}
				// Runs even when obj is null; with a string payload loadwebview therefore runs
				// twice, once inside the try and once here.
				activity.loadwebview();
				break;
			case 2:
				if (msg.obj != null) {
					// Only the exact reply ok shows the thank-you toast; any other reply shows
					// nothing.
					if (((String) msg.obj).equals("ok")) {
						Toast.makeText(activity.getBaseContext(), "感谢您的评价，系统审核后会自动显示！",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 3:
				if (msg.obj != null) {
					// The list is cleared and refilled in server order, so the index m in the
					// generated expert(m) call is that expert's position in expertarr.
					activity.expertarr.clear();
					ArrayList<ExpertInfo> tempexpertarr = (ArrayList<ExpertInfo>) msg.obj;
					Iterator it = tempexpertarr.iterator();
					int m = 0;
					activity.expertinfo = "";
					// An empty list leaves expertinfo empty and does not redraw the page.
					if (tempexpertarr.size() > 0) {
						while (it.hasNext()) {
							ExpertInfo expert = (ExpertInfo) it.next();
							activity.expertarr.add(expert);
							// Picture URL built from string resources and the expert's getExtra
							// value.
							String bpic = activity.getString(R.string.appu)
									+ activity.xiegang
									+ activity.getString(R.string.appename)
									+ activity.xiegang
									+ activity.getString(R.string.ss42)
									+ activity.xiegang
									+ expert.getExtra();
							String shanchang = expert.getType();
							// Specialty text over 40 characters keeps its first 39 plus an
							// ellipsis; for example, 45 characters become 42.
							if (shanchang.length() > 40) {
								shanchang = shanchang.substring(0, 39) + "...";
							}
							String zhicheng = expert.getGrade();
							// Titles over 5 characters keep 4 plus an ellipsis, so a 6-character
							// title becomes 7.
							if (zhicheng.length() > 5) {
								zhicheng = zhicheng.substring(0, 4) + "...";
							}
							// Each server value is HTML-encoded before it is placed in the markup.
							activity.expertinfo += "<div class=\"doctor\"> "
									+ "<div class=\"dpic\"><a href=\"javascript:void(0);\" onclick=\"javascript:expert("
									+ String.valueOf(m)
									+ ");\" ><img width=\"80\" height=\"96\" src=\""
									+ TextUtils.htmlEncode(bpic) + "\" /></a></div>"
									+ "<div class=\"dinfo\">"
									+ "<a href=\"javascript:void(0);\" style=\"color:black;\" onclick=\"javascript:expert("
									+ String.valueOf(m)
									+ ");\" >"
									+ "<h2>"
									+ TextUtils.htmlEncode(expert.getName())
									+ " "
									+ TextUtils.htmlEncode(zhicheng)
									+ "</h2>"
									+ "\t<p>擅长："
									+ TextUtils.htmlEncode(shanchang)
									+ "</p>"
									+ "</a>"
									+ "</div>"
									+ "\t<div class=\"dbtn\"><a href=\"#\" onclick=\"javascript:zixun();\" >立即咨询</a></div></div>";
							m++;
						}
						activity.loadwebview();
					}
				} else {
					// A null payload clears the experts but leaves expertinfo as it was.
					activity.expertarr.clear();
				}
				break;
			case 4:
				if (msg.obj != null) {
					activity.newsarr.clear();
					ArrayList<NewsItem> tempnewsarr = (ArrayList<NewsItem>) msg.obj;
					Iterator it = tempnewsarr.iterator();
					int m = 0;
					activity.newsinfo = "";
					if (tempnewsarr.size() > 0) {
						// The wrapper markup is added only when there is at least one item, so no
						// empty list is rendered.
						activity.newsinfo = "<div class=\"yyinfo\"> "
								+ "<div class=\"yytitle\"></div>" + "<ul>";
						while (it.hasNext()) {
							NewsItem newsinfo = (NewsItem) it.next();
							activity.newsarr.add(newsinfo);
							String date = newsinfo.getPubdate();
							// Dates over 10 characters keep characters 5 to 9; for a value shaped
							// yyyy-MM-dd..., that is MM-dd. A date of exactly 10 characters is
							// shown whole.
							if (date.length() > 10)
								date = date.substring(5, 10);
							// As with experts, news(m) uses the item's position in newsarr.
							activity.newsinfo += "<li>"
									+ "<a href=\"javascript:void(0);\" onclick=\"javascript:news("
									+ String.valueOf(m) + ");\" >"
									+ TextUtils.htmlEncode(newsinfo.getTitle()) + "</a>"
									+ "<span class=\"date\">" + TextUtils.htmlEncode(date) + "</span>"
									+ "</li>";
							m++;
						}
						activity.newsinfo += "</ul></div>";

						activity.loadwebview();
					}
				} else {
					// A null payload clears the news list but leaves newsinfo as it was.
					activity.newsarr.clear();
				}
				break;
			}
		} catch (Exception e) {
		}
		super.handleMessage(msg);
	}
}
