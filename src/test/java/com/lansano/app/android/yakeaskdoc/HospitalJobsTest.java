/*
 * Robolectric tests of the hospital screens. They cover the located city's hospital list with
 * paging and pull refresh, search, region choice, the sponsored jump, the template-built detail
 * page and its links, online consult, calls, ratings, map, website and favourites. They share
 * state through AppHost's server, whose rows the tests edit and whose recorded requests they
 * inspect, and through the app's SQLite file at DB, which query reads read-only. The static
 * helpers, also used by DoctorJobsTest, go from home() through open/next, building each screen
 * from the intent the previous one recorded and then waiting with AppHost.settle or waitFor. Page
 * links are imitated by calling the WebView's bridge objects through reflection in call.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HosplistActivity;
import com.lansano.app.android.yakeaskdoc.ui.NaviActivity;
import com.lansano.app.android.yakeaskdoc.ui.NearbyMapDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.PingjialistActivity;
import com.lansano.app.android.yakeaskdoc.ui.SelectDiqu;
import com.lansano.app.android.yakeaskdoc.ui.SwtActivity;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hospital jobs, from the located city (Beijing) through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HospitalJobsTest {
	/**
	 * The database the app creates on first launch; query opens it afresh, read-only, on every
	 * call.
	 */
	static final String DB = AppHost.DATA_DIR + "/data/iaskdocnew.db";
	/**
	 * The server of the current test, as returned by prepare. Static helpers reach the same server
	 * through AppHost.server().
	 */
	StandInServer server;

	@Before
	public void setUp() {
		server = prepare();
	}

	@After
	public void tearDown() {
		forgetLocation();
	}

	/** Located in Beijing (read when the app starts), a fresh install. */
	static StandInServer prepare() {
		// The coordinates and names must be in place before AppHost.prepare, because the app reads
		// them at start.
		System.setProperty("baidu.location.lat", "39.9135");
		System.setProperty("baidu.location.lng", "116.4165");
		System.setProperty("baidu.location.province", "北京市");
		System.setProperty("baidu.location.city", "北京市");
		return AppHost.prepare();
	}

	static void forgetLocation() {
		// Removes all four properties set by prepare.
		for (String k : new String[] { "lat", "lng", "province", "city" }) System.clearProperty("baidu.location." + k);
	}

	@Test
	public void browseCityHospitalsPullRefreshNextPageOpenRow() {
		// The city starts with two hospitals, so ten more make twelve, which is more than one
		// ten-row page.
		addHospitals(10, "北京市", "北京市");
		HosplistActivity list = open(home(), R.id.iv_home_refer, HosplistActivity.class);
		ListView lv = list.findViewById(R.id.lv_hospital);
		assertEquals("北京市", text(list, R.id.tv_common_right));
		assertEquals(12, lv.getCount()); // pull header + 10 rows + footer
		assertEquals("京华皮肤病医院", rowText(lv, 1, R.id.tv_hosp_name));
		assertEquals("特色专科：白癜风,牛皮癣", rowText(lv, 1, R.id.tv_hosp_trait));
		assertEquals("加载更多", rowText(lv, 11, R.id.listview_foot_more));

		// Clicks the footer's view at position 11 to load page two. Header, 12 rows and footer
		// make 14, and the footer then reads 已全部加载.
		lv.performItemClick(lv.getAdapter().getView(11, null, lv), 11, 0);
		AppHost.settle();
		assertEquals(14, lv.getCount());
		assertEquals("已全部加载", rowText(lv, 13, R.id.listview_foot_more));

		// A pull refresh goes back to page one: 12 entries, and the last list request carries the
		// R.string.pp52 parameter set to 1.
		pull(lv);
		AppHost.settle();
		assertEquals(12, lv.getCount());
		assertTrue(last(R.string.ss5).contains(getString(R.string.pp52) + "=1"));

		// Position 2 is the second hospital (北城综合医院), because position 0 is the pull header.
		lv.performItemClick(null, 2, 0);
		Intent detail = next(list, HospDetailActivity.class);
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("北城综合医院", detail.getStringExtra("hospname"));
		assertEquals("010-60000002", detail.getStringExtra("tel"));
	}

	@Test
	public void searchHospitalsFromHomeAndListBox() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.ib_home_search).performClick();
		// A blank box only shows a toast and starts nothing.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());

		((EditText) home.findViewById(R.id.edt_home_search)).setText(" 综合 ");
		// The keyword is sent trimmed, as the list's own box shows.
		HosplistActivity list = open(home, R.id.ib_home_search, HosplistActivity.class);
		ListView lv = list.findViewById(R.id.lv_hospital);
		assertEquals("综合", text(list, R.id.edt_hospital_search));
		// Header, one match and footer make 3.
		assertEquals(3, lv.getCount());
		assertEquals("北城综合医院", rowText(lv, 1, R.id.tv_hosp_name));

		((EditText) list.findViewById(R.id.edt_hospital_search)).setText("白癜风");
		list.findViewById(R.id.ib_hospital_search).performClick();
		AppHost.settle();
		assertEquals(3, lv.getCount());
		assertEquals("京华皮肤病医院", rowText(lv, 1, R.id.tv_hosp_name));
		// 白癜风 matches through the hospital's specialty text. The search script's request carries
		// the keyword UTF-8 URL-encoded under R.string.pp92.
		assertTrue(last(R.string.ss45).contains(getString(R.string.pp92) + "=" + URLEncoder.encode("白癜风", "UTF-8")));

		((EditText) list.findViewById(R.id.edt_hospital_search)).setText("无此医院");
		list.findViewById(R.id.ib_hospital_search).performClick();
		AppHost.settle();
		// With no match, the footer at position 1 shows 暂无数据.
		assertEquals("暂无数据", rowText(lv, 1, R.id.listview_foot_more));

		// more results and a pull keep the keyword: 11 matches of the city's 13 hospitals
		addHospitals(11, "北京市", "北京市");
		((EditText) list.findViewById(R.id.edt_hospital_search)).setText("新增");
		list.findViewById(R.id.ib_hospital_search).performClick();
		AppHost.settle();
		// Eleven 新增 matches give a first page of ten rows, shown as header, ten rows and footer.
		assertEquals(12, lv.getCount());
		lv.performItemClick(lv.getAdapter().getView(11, null, lv), 11, 0);
		AppHost.settle();
		// Page two adds the eleventh match: header, 11 rows and footer make 13.
		assertEquals(13, lv.getCount());
		assertEquals("新增医院11", rowText(lv, 11, R.id.tv_hosp_name));
		pull(lv);
		AppHost.settle();
		assertEquals(12, lv.getCount());
		String lastRequest = server.requests().get(server.requests().size() - 1);
		// After the pull, the newest request still goes to the search script, not the plain list,
		// and asks for page 1.
		assertTrue(lastRequest.contains("/" + getString(R.string.ss45) + getString(R.string.sevtag1)));
		assertTrue(lastRequest.contains(getString(R.string.pp52) + "=1"));
	}

	@Test
	public void chooseCityOrProvinceAndListReloads() {
		HomeActivity home = home();
		home.findViewById(R.id.rela_home_city).performClick();
		Intent pick = next(home, SelectDiqu.class);
		SelectDiqu diqu = Robolectric.buildActivity(SelectDiqu.class, pick).setup().get();
		ExpandableListView groups = diqu.findViewById(R.id.expandlistview);
		assertEquals(2 + 35 - 1, groups.getExpandableListAdapter().getGroupCount()); // 不限, 热点, 34 provinces
		// Group 0 is chosen by a click on the group itself; it has no child to pick.
		groups.performItemClick(null, 0, 0); // 不限城市
		assertTrue(diqu.isFinishing());
		// Robolectric does not pass the picker's result back by itself, so the test hands it to
		// Home.
		shadowOf(home).receiveResult(pick, shadowOf(diqu).getResultCode(), shadowOf(diqu).getResultIntent());
		assertEquals("不限城市", text(home, R.id.tv_common_right));

		HosplistActivity list = open(home, R.id.iv_home_refer, HosplistActivity.class);
		ListView lv = list.findViewById(R.id.lv_hospital);
		assertEquals(5, lv.getCount()); // the three hospitals of keshi 8 in all cities
		// Group 1 is the hot-city group, whose rows carry no province, so the app looks the
		// province up in the city table.
		choose(list, 1, "广州市"); // hot city: its province comes from the city table
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		assertEquals("广东省", app.getProvince());
		assertEquals("广州市", text(list, R.id.tv_common_right));
		assertEquals(3, lv.getCount());
		assertEquals("羊城皮肤专科医院", rowText(lv, 1, R.id.tv_hosp_name));

		choose(list, provinceGroup("广东省"), "全省范围");
		// A whole province clears the city to an empty string, and the label shows the province
		// instead.
		assertEquals("", app.getCity());
		assertEquals("广东省", text(list, R.id.tv_common_right));
		choose(list, provinceGroup("广东省"), "深圳市"); // only a keshi 3 hospital there
		assertEquals("暂无数据", rowText(lv, 1, R.id.listview_foot_more));
		// For Beijing the province is left empty. Header, the two Beijing hospitals and footer
		// make 4.
		choose(list, provinceGroup("北京市"), "北京市"); // a municipality has no province
		assertEquals("", app.getProvince());
		assertEquals(4, lv.getCount());

		// a whole province chosen on Home stays chosen on the next screen, not replaced by the located city
		choose(home, provinceGroup("广东省"), "全省范围");
		assertEquals("广东省", text(home, R.id.tv_common_right));
		HosplistActivity whole = open(home, R.id.iv_home_refer, HosplistActivity.class);
		assertEquals("广东省", text(whole, R.id.tv_common_right));
		ListView wl = whole.findViewById(R.id.lv_hospital);
		assertEquals(3, wl.getCount());
		assertEquals("羊城皮肤专科医院", rowText(wl, 1, R.id.tv_hosp_name));
	}

	@Test
	public void sponsoredHospitalJumpWhenJumptagIsOne() throws Exception {
		// With the jumptag setting at 1, opening the plain list jumps to a sponsored hospital's
		// consult page, and the list finishes.
		server.setSetting("jumptag", "1");
		HomeActivity home = home();
		home.findViewById(R.id.iv_home_refer).performClick();
		Intent toList = next(home, HosplistActivity.class);
		HosplistActivity list = Robolectric.buildActivity(HosplistActivity.class, toList).setup().get();
		// The jump happens only after the list's load returns, so the test settles before
		// expecting SwtActivity.
		AppHost.settle();
		Intent swt = next(list, SwtActivity.class);
		assertEquals("京华皮肤病医院", swt.getStringExtra("title"));
		assertEquals("http://app.mobile-clinic.example/swt/h1", swt.getStringExtra("url"));
		assertEquals("1", swt.getStringExtra("hospid"));
		assertTrue(list.isFinishing());
		assertTrue(AppHost.waitFor(() -> visits("1", "1") == 1));
		// The jump logs a category-1 visit on the server and one zixuninfo row locally.
		assertEquals(List.of("1|1|京华皮肤病医院"), query("SELECT oid,zixunleibie,zixunyiyuan FROM zixuninfo"));
		assertNow("SELECT zixuntime FROM zixuninfo");

		// a search does not jump; after a region change with an empty box it jumps if the region has a sponsor
		((EditText) home.findViewById(R.id.edt_home_search)).setText("医院");
		HosplistActivity search = open(home, R.id.ib_home_search, HosplistActivity.class);
		// A search with a keyword never jumps.
		assertNull(shadowOf(search).getNextStartedActivity());
		((EditText) search.findViewById(R.id.edt_hospital_search)).setText("");
		choose(search, provinceGroup("广东省"), "深圳市");
		// 深圳市 has no sponsored hospital, so the list stays.
		assertNull(shadowOf(search).getNextStartedActivity());
		assertFalse(search.isFinishing());
		// 广州市 does have one (hospital 3), and with the box empty the region change jumps to it.
		choose(search, 1, "广州市");
		assertEquals("3", next(search, SwtActivity.class).getStringExtra("hospid"));
		assertTrue(search.isFinishing());
		assertTrue(AppHost.waitFor(() -> visits("3", "1") == 1));
	}

	@Test
	public void hospitalDetailFromTemplateAndVisitLogged() throws Exception {
		// Markup and an ampersand are put into server fields to check that the page escapes them.
		server.rows("hospitals").get(0).put("hospdescription", "皮肤<b>专科</b> & 激光");
		server.rows("experts").get(1).put("expertname", "李<b>静</b>");
		server.rows("news").get(0).put("title", "京华皮肤病医院开展白癜风义诊<b>周末</b>");
		HospDetailActivity d = detail(1);
		assertEquals("京华皮肤病医院", text(d, R.id.toptxtid));
		String html = html(d);
		assertTrue(html.contains("交通：地铁5号线健康路站A口"));
		assertTrue(html.contains("更多评价(2)"));
		assertTrue(html.contains("医生很耐心"));
		assertTrue(html.contains("京华皮肤病医院开展白癜风义诊"));
		assertTrue(html.contains("王建国 主任医师"));
		assertTrue(html.contains("在线咨询"));
		// "[DTAG" marks a template placeholder that was not replaced.
		assertFalse(html.contains("[DTAG"));
		// the server's text is shown as text: description, expert name, news title
		assertTrue(html.contains("皮肤&lt;b&gt;专科&lt;/b&gt; &amp; 激光") && html.contains("李&lt;b&gt;静&lt;/b&gt;"));
		assertTrue(html.contains("义诊&lt;b&gt;周末&lt;/b&gt;"));
		assertFalse(html.contains("<b>"));
		// Opening a detail page logs a category-0 visit, unlike the category-1 consult and call
		// actions.
		assertEquals(1, visits("1", "0"));
		assertEquals(List.of("1|0|京华皮肤病医院"), query("SELECT oid,zixunleibie,zixunyiyuan FROM zixuninfo"));
		assertNow("SELECT zixuntime FROM zixuninfo");

		HospDetailActivity other = detail(2); // no consult url: no experts, the clinic button instead
		String html2 = html(other);
		// Hospital 2 has no ratings and no consult url, so its page shows a rating count of 0 and
		// the clinic button instead of expert blocks.
		assertTrue(html2.contains("更多评价(0)") && html2.contains("专家门诊"));
		assertFalse(html2.contains("class=\"doctor\""));
	}

	@Test
	public void hospitalGoneFromServerStillLoadsItsRatings() {
		HosplistActivity list = open(home(), R.id.iv_home_refer, HosplistActivity.class);
		// Index 1 is hospital 2. Its detail request now returns an empty rows array.
		server.rows("hospitals").remove(1); // the detail answers an empty rows array for id 2
		((ListView) list.findViewById(R.id.lv_hospital)).performItemClick(null, 2, 0);
		Robolectric.buildActivity(HospDetailActivity.class, next(list, HospDetailActivity.class)).setup();
		String ratings = "/" + getString(R.string.ss7) + getString(R.string.sevtag1);
		// Even without a hospital row, the ratings script is still asked for id 2, i.e. the
		// R.string.pp10 text followed by 2.
		assertTrue(AppHost.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains(ratings) && r.contains(getString(R.string.pp10) + "2"))));
	}

	@Test
	public void onlineConsultLoadsSavesChatAndAsksOnExit() throws Exception {
		HosplistActivity list = open(home(), R.id.iv_home_refer, HosplistActivity.class);
		ListView lv = list.findViewById(R.id.lv_hospital);
		// Row 1 is hospital 1, which has a consult url, so its button opens SwtActivity.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.iv_hosp_refer).performClick();
		ActivityController<SwtActivity> c = Robolectric.buildActivity(SwtActivity.class, next(list, SwtActivity.class)).setup();
		SwtActivity swt = c.get();
		assertTrue(AppHost.waitFor(() -> visits("1", "1") == 1));
		assertNow("SELECT zixuntime FROM zixuninfo");
		assertEquals("京华皮肤病医院", text(swt, R.id.toptxtid));
		WebView web = swt.findViewById(R.id.webid);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded url is built from the R.string.ss4 text and ends with the hospital's consult
		// url.
		assertTrue(url.contains(getString(R.string.ss4)) && url.endsWith("http://app.mobile-clinic.example/swt/h1"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric's WebView loads no page, so the test calls onPageFinished itself. That call
		// is what dismisses the loading dialog.
		shadowOf(web).getWebViewClient().onPageFinished(web, url); // the page has loaded
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		c.pause(); // leaving asks the page for the chat text, which it hands to the bridge
		// On pause, the activity loads a javascript url that asks the page for its chat text.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.savezixun.savezixuninfo("));
		Object bridge = shadowOf(web).getJavascriptInterface("savezixun");
		// The test plays the page's part, passing the chat html to the savezixun bridge, which
		// sends it to the server's chats rows.
		call(bridge, "savezixuninfo", "<p>患者：周末有门诊吗？</p>");
		assertTrue(AppHost.waitFor(() -> server.rows("chats").stream()
				.anyMatch(r -> r.get("hospid").equals("1") && r.get("html").equals("<p>患者：周末有门诊吗？</p>"))));
		c.resume();

		swt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		// The exit question is the activity's managed dialog with id 0.
		assertEquals(exit, shadowOf(swt).getDialogById(0));
		exit.findViewById(R.id.close_bottom_no).performClick(); // removeDialog (Robolectric's only forgets it)
		assertNull(shadowOf(swt).getDialogById(0));
		assertFalse(swt.isFinishing());
		// The top-left back image asks the same question; "yes" finishes the activity.
		swt.findViewById(R.id.imgfanhuiid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_bottom_yes).performClick();
		assertTrue(swt.isFinishing());
	}

	@Test
	public void callHospitalDialsAndLogs() throws Exception {
		HospDetailActivity d = detail(1);
		// The call runs on a separate thread, as a real bridge call does, and the test settles
		// afterwards so that any work posted to the main thread runs.
		tapOnBridgeThread(d, "startTel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("拨打电话：010-60000001", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number is dialed without its hyphen, and the call logs a category-1 visit.
		assertEquals("tel:01060000001", call.getDataString());
		assertTrue(AppHost.waitFor(() -> visits("1", "1") == 1));
		assertTrue(query("SELECT oid,zixunleibie FROM zixuninfo").contains("1|1"));
	}

	@Test
	public void rateHospitalReachesServerAndIsCounted() throws Exception {
		HospDetailActivity d = detail(1);
		tapOnBridgeThread(d, "pingjia");
		Dialog rate = ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.rbar1)).setRating(4);
		((RatingBar) rate.findViewById(R.id.rbar2)).setRating(5);
		((RatingBar) rate.findViewById(R.id.rbar3)).setRating(3);
		// The score shown is the average of the three bars doubled: (4 + 5 + 3) / 3 = 4, and 4 × 2
		// = 8.0分.
		assertEquals("8.0分", ((TextView) rate.findViewById(R.id.txtfenshu1)).getText().toString());
		((EditText) rate.findViewById(R.id.edtneirong)).setText(" 好 ");
		rate.findViewById(R.id.imgsubmit).performClick();
		// " 好 " trims to a single character, so it is refused and the dialog stays open.
		assertEquals("评价内容不能少于两个汉字", ShadowToast.getTextOfLatestToast());
		assertTrue(rate.isShowing());

		((EditText) rate.findViewById(R.id.edtneirong)).setText("专家很专业");
		rate.findViewById(R.id.imgsubmit).performClick();
		// The server had three ratings rows, so a fourth one shows the submission arrived.
		assertTrue(AppHost.waitFor(() -> server.rows("ratings").size() == 4));
		assertNull(shadowOf(d).getDialogById(0));
		assertEquals("感谢您的评价，系统审核后会自动显示！", ShadowToast.getTextOfLatestToast());
		Map<String, String> r = server.rows("ratings").get(3);
		// Each bar is sent doubled (4→8.0, 5→10.0, 3→6.0), together with the text.
		assertEquals("1|8.0|10.0|6.0|专家很专业", r.get("hospid") + "|" + r.get("fuwudengji") + "|" + r.get("zhuanjiadengji")
				+ "|" + r.get("xiaofeijiagedengji") + "|" + r.get("pingjianeirong"));
		// A freshly opened page counts hospital 1's server ratings again, so 2 becomes 3.
		assertTrue(html(detail(1)).contains("更多评价(3)"));
	}

	@Test
	public void allRatingsOrToastWhenNone() {
		HospDetailActivity d = detail(1);
		tap(d, "pingjiamore");
		Intent more = next(d, PingjialistActivity.class);
		assertEquals("1", more.getStringExtra("id"));
		PingjialistActivity p = Robolectric.buildActivity(PingjialistActivity.class, more).setup().get();
		ListView lv = p.findViewById(R.id.listpingjia);
		// Hospital 1 has two ratings.
		assertTrue(AppHost.waitFor(() -> lv.getCount() == 2));
		assertEquals("环境不错", rowText(lv, 0, R.id.title));
		// The rating date is shown in the two-digit-year form yy-MM-dd.
		assertEquals("24-04-20", rowText(lv, 0, R.id.pingjiadate));
		assertEquals("京华皮肤病医院", text(p, R.id.toptxtid));

		HospDetailActivity none = detail(2);
		tap(none, "pingjiamore");
		// A hospital with no ratings shows a toast and opens no list.
		assertEquals("该医院暂无更多评价", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void hospitalOnTheMap() {
		HospDetailActivity d = detail(1);
		tap(d, "mapview");
		Intent map = next(d, NearbyMapDetailActivity.class);
		// The map screen gets the hospital's name, address and coordinates as strings.
		assertEquals("京华皮肤病医院|北京市东城区健康路1号|39.9130|116.4170", map.getStringExtra("topname") + "|"
				+ map.getStringExtra("topaddr") + "|" + map.getStringExtra("toplat") + "|" + map.getStringExtra("toplng"));
		assertEquals("京华皮肤病医院", text(Robolectric.buildActivity(NearbyMapDetailActivity.class, map).setup().get(), R.id.toptitle));
	}

	@Test
	public void hospitalWebsiteInNavi() {
		HospDetailActivity d = detail(1);
		tap(d, "gotoweb");
		NaviActivity navi = Robolectric.buildActivity(NaviActivity.class, next(d, NaviActivity.class)).setup().get();
		WebView web = navi.findViewById(R.id.webid);
		// The website link opens NaviActivity, which loads the hospital's own site url.
		assertEquals("http://app.mobile-clinic.example/web/h1", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void favouriteHospitalOnce() throws Exception {
		HospDetailActivity d = detail(1);
		d.findViewById(R.id.detail_botom_fav).performClick();
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.detail_botom_fav).performClick();
		// objectType 1 with favoriteName 医院 marks a hospital. The second click leaves one row.
		assertEquals(List.of("1|京华皮肤病医院|1|医院"), query("SELECT oid,objectname,objectType,favoriteName FROM favorite"));
		assertNow("SELECT createTime FROM favorite");
	}

	// ---------- shared steps (also used by DoctorJobsTest) ----------

	/** The first launch: MainActivity copies the DBs and stores the settings, then HomeActivity opens. */
	static HomeActivity home() {
		// MainActivity copies the databases and stores the settings before it starts Home, so the
		// test polls.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = null;
		// Polls up to 40 times, 500 ms apart, which is about 20 s in all. The start is recorded on
		// the application's shadow, not the activity's.
		for (int i = 0; i < 40 && next == null; i++) {
			AppHost.pass(500);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	/** Clicks the view and continues on the screen it opens, once its first load is done. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		// next consumes the recorded intent, so each started screen is read once.
		T a = Robolectric.buildActivity(expected, next(from, expected)).setup().get();
		// Settles so the new screen's first load is done before the caller reads its views.
		AppHost.settle();
		return a;
	}

	static Intent next(Activity from, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent it returns, so a second call sees the next
		// start or null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The detail page of the hospital in the given row of the located city's list, once its page is filled. */
	static HospDetailActivity detail(int row) {
		HosplistActivity list = open(home(), R.id.iv_home_refer, HosplistActivity.class);
		((ListView) list.findViewById(R.id.lv_hospital)).performItemClick(null, row, 0);
		Intent open = next(list, HospDetailActivity.class);
		// Counts earlier visits first, because one test may open the same hospital's page more
		// than once. Only a new visit may satisfy the wait.
		int seen = visits(open.getStringExtra("id"), "0");
		HospDetailActivity d = Robolectric.buildActivity(HospDetailActivity.class, open).setup().get();
		assertTrue(AppHost.waitFor(() -> visits(open.getStringExtra("id"), "0") == seen + 1)); // the visit is logged
		// The page counts as filled once the rating count is in and either the clinic button or an
		// expert block is present.
		Predicate<String> done = h -> h.contains("更多评价(") && (h.contains("专家门诊") || h.contains("class=\"doctor\""));
		assertTrue(AppHost.waitFor(() -> html(d) != null && done.test(html(d))));
		return d;
	}

	static String html(Activity a) {
		WebView web = a.findViewById(R.id.webid);
		// Returns the data of the last loadDataWithBaseURL call, or null before any such call.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	/** A tap on a link of the page: it must call the bridge method, which the WebView then runs. */
	static void tap(Activity a, String method) {
		// Fails with the method's name if the page has no link calling that bridge method, so a
		// template without the link fails.
		assertTrue(method, html(a).contains("window.detailui." + method + "()"));
		call(shadowOf((WebView) a.findViewById(R.id.webid)).getJavascriptInterface("detailui"), method);
		AppHost.settle();
	}

	/** The tap as a WebView runs it: the bridge method on a thread of its own. */
	static void tapOnBridgeThread(Activity a, String method) throws InterruptedException {
		assertTrue(method, html(a).contains("window.detailui." + method + "()"));
		// The thread is joined before settling, so the bridge call has finished and whatever it
		// posted to the main thread runs in settle.
		Thread bridge = new Thread(() -> call(shadowOf((WebView) a.findViewById(R.id.webid)).getJavascriptInterface("detailui"), method));
		bridge.start();
		bridge.join();
		AppHost.settle();
	}

	/** What the WebView does when the page calls a method of a bridge object. */
	static void call(Object bridge, String method, String... args) {
		try {
			// Every bridge argument is a String, so the parameter types are all String.class, one
			// for each argument.
			Class<?>[] types = new Class<?>[args.length];
			java.util.Arrays.fill(types, String.class);
			java.lang.reflect.Method m = bridge.getClass().getMethod(method, types);
			m.setAccessible(true);
			m.invoke(bridge, (Object[]) args);
		} catch (ReflectiveOperationException e) {
			// Lookup failures, and exceptions thrown inside the bridge method (wrapped as
			// InvocationTargetException), all fail the test as an AssertionError.
			throw new AssertionError(e);
		}
	}

	/** Picks a city in SelectDiqu opened from the screen's city label, and hands its answer back to the screen. */
	static void choose(Activity list, int group, String city) {
		// Home opens the picker from its city area; other screens open it from their top-right
		// label.
		list.findViewById(list instanceof HomeActivity ? R.id.rela_home_city : R.id.tv_common_right).performClick();
		Intent pick = next(list, SelectDiqu.class);
		SelectDiqu diqu = Robolectric.buildActivity(SelectDiqu.class, pick).setup().get();
		ExpandableListView lv = diqu.findViewById(R.id.expandlistview);
		// The group is expanded so that its children have flat positions for the click.
		lv.expandGroup(group);
		int child = 0;
		while (!city.equals(((Map<?, ?>) lv.getExpandableListAdapter().getChild(group, child)).get("child"))) child++;
		// performItemClick needs the position in the expanded flat list, not the child index.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		lv.performItemClick(lv.getExpandableListAdapter().getChildView(group, child, false, null, lv), flat, child);
		assertTrue(diqu.isFinishing());
		// Hands the picker's result back by hand, then settles so that the screen's reload
		// finishes.
		shadowOf(list).receiveResult(pick, shadowOf(diqu).getResultCode(), shadowOf(diqu).getResultIntent());
		AppHost.settle();
	}

	static int provinceGroup(String province) {
		// The province groups follow the two fixed groups (不限 and 热点) in the city table's order,
		// so the group index is 2 plus the province's index. A province missing from the table
		// would give 1.
		List<String> l = query("SELECT DISTINCT province_name FROM city ORDER BY areacode,areacodeseq,cityseq");
		return 2 + l.indexOf(province);
	}

	/** Pulls the list down from its top far past its header, and lets go. */
	static void pull(View lv) {
		// Sends 11 events 20 ms apart: DOWN at y 10, MOVE events down to y 460 (10 + 50 × 9), and
		// UP at y 460, because Math.min caps the step at 9.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lv.onTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 10, 10 + 50 * Math.min(i, 9), 0));
		}
	}

	void addHospitals(int n, String province, String city) {
		for (int i = 1; i <= n; i++) {
			// Copies hospital index 1 so the new rows have every field the list needs, then
			// overrides the id, name, region, hits and keshiitem.
			Map<String, String> h = new HashMap<>(server.rows("hospitals").get(1));
			// Ids are "80" followed by the number, so the tenth is 8010.
			h.putAll(Map.of("id", "80" + i, "hospname", "新增医院" + i, "province", province, "city", city, "hits", "1", "keshiitem", "803"));
			server.rows("hospitals").add(h);
		}
	}

	/** Visits the stand-in logged for the hospital and category. */
	static int visits(String hospid, String category) {
		// Counts the server's visit rows for the hospital and category. Category 0 is logged for
		// opening a detail page and 1 for consult, call and jump.
		return (int) AppHost.server().rows("visits").stream().filter(v -> hospid.equals(v.get("hospid")) && category.equals(v.get("category"))).count();
	}

	/** The last request to the script. */
	String last(int script) {
		List<String> r = server.requests();
		// Scans from the newest request back for the first one whose path contains the script name
		// followed by the R.string.sevtag1 text.
		for (int i = r.size() - 1; i >= 0; i--) if (r.get(i).contains("/" + getString(script) + getString(R.string.sevtag1))) return r.get(i);
		throw new AssertionError("no request to " + getString(script));
	}

	/** Each time the query gives is now (GMT+8, 24-hour clock), give or take a minute. */
	static void assertNow(String sql) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The times are parsed as GMT+8 wall-clock times and compared with the current instant.
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Every row of the query must lie within 60,000 ms of now, and the message shows the time
		// that failed.
		for (String t : query(sql)) assertTrue(t, Math.abs(f.parse(t).getTime() - System.currentTimeMillis()) < 60000);
	}

	static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static List<String> query(String sql) {
		List<String> out = new ArrayList<>();
		// try-with-resources closes both the cursor and the database, even when a check fails.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				StringBuilder b = new StringBuilder();
				// Joins a row's columns with "|", for example "1|0|京华皮肤病医院". A null column appends
				// as "null".
				for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
				out.add(b.toString());
			}
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String rowText(ListView lv, int position, int id) {
		// Builds a fresh row view through the adapter, so rows can be read without the list being
		// laid out.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
