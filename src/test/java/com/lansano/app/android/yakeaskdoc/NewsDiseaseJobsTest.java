/*
 * Robolectric tests that drive the app's news, disease and web-view screens against a local
 * server, which AppHost.prepare() builds fresh before each test. They check what the screens
 * render, the toasts they show, the activities they start, the rows the server records and the
 * rows the app writes to its own SQLite file. Each path starts with install(), which runs the
 * first launch and clears the started-activity queue so later checks see only the test's own
 * navigation. Screens are chained by next(), which builds whatever activity the previous one
 * started. Background work is awaited by polling with AppHost.waitFor, or by AppHost.settle and
 * AppHost.pass.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.GroupDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.JibingActivity;
import com.lansano.app.android.yakeaskdoc.ui.JibingDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.NewsCommentActivity;
import com.lansano.app.android.yakeaskdoc.ui.NewsDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.SwtActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.WebViewActivity;
import com.lansano.app.android.yakeaskdoc.view.SideBar;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** News, diseases and web extras. */
@RunWith(RobolectricTestRunner.class)
public class NewsDiseaseJobsTest {
	/**
	 * Title of the hospital's first news row; the favourite, share and page checks match it
	 * exactly.
	 */
	private static final String NEWS1 = "京华皮肤病医院开展白癜风义诊";
	/**
	 * The app's local database file; count() opens it read-only on each call, so it sees only what
	 * the app has already written.
	 */
	private static final String DB = AppHost.DATA_DIR + "/data/iaskdocnew.db";
	private StandInServer server;

	@Before
	public void setUp() {
		// A new server per test, so rows a test adds (extra comments, diseases, a sponsored topic)
		// never reach the next one.
		server = AppHost.prepare();
	}

	// ---------- news ----------

	@Test
	public void readNewsFromHospitalDetailAndConsult() {
		NewsDetailActivity news = openNews(0);
		// page() reads the HTML last passed to loadDataWithBaseURL, so this is the rendered
		// article template, not a URL.
		String html = page(news.findViewById(R.id.webid));
		assertTrue(html.contains("<h1>" + NEWS1 + "</h1>"));
		// The read count comes from the server's own first news row, so the check follows whatever
		// click value that row holds.
		assertTrue(html.contains("2024-05-01 · 阅读 " + server.rows("news").get(0).get("click")));
		// Image paths in the article are rebuilt from the appu and appename resources plus
		// /upload/, so a change to either resource changes the expected src.
		String appu = news.getString(R.string.appu) + "/" + news.getString(R.string.appename) + "/upload/n1.png";
		assertTrue(html.contains("src=\"" + appu + "\""));
		assertEquals("医院动态", text(news, R.id.toptxtid));
		assertEquals("2", text(news, R.id.txtpingjia));

		// the article's consult link: window.detailui.startZixun('1')
		((NewsDetailActivity) shadowOf((WebView) news.findViewById(R.id.webid)).getJavascriptInterface("detailui")).startZixun("1");
		// The consult call finishes off the main thread; peek() waits without taking the intent,
		// so getNextStartedActivity on the next line still finds it.
		assertTrue(AppHost.waitFor(() -> peek(news) != null));
		Intent swt = shadowOf(news).getNextStartedActivity();
		assertEquals(SwtActivity.class.getName(), swt.getComponent().getClassName());
		assertEquals("京华皮肤病医院", swt.getStringExtra("title"));
		assertEquals("http://app.mobile-clinic.example/swt/h1", swt.getStringExtra("url"));
		String ak = ((GlobalApp) news.getApplication()).getInstallationId();
		// The visit is logged under this installation's id, hospital 1 and category 1, and the
		// same consult leaves exactly one local zixuninfo row.
		assertTrue(AppHost.waitFor(() -> has("visits",
				v -> ak.equals(v.get("ak")) && "1".equals(v.get("hospid")) && "1".equals(v.get("category")))));
		assertEquals(1, count("SELECT * FROM zixuninfo WHERE oid='1' AND zixunleibie='1' AND zixunyiyuan='京华皮肤病医院'"));

		news.onBackPressed(); // FromNM "NO": back to the hospital, not home
		assertTrue(news.isFinishing());
		// Nothing new is started: the activity only finishes, which uncovers the hospital screen
		// still below it.
		assertEquals(null, shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void newsOrHospitalWithoutServerRow() {
		// install() is needed first so the local databases exist; news 99 has no server row.
		install();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("id", "99").putExtra("FromNM", "NO");
		NewsDetailActivity news = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
		// Taken right after setup, while the loading dialog is the newest one.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.waitFor(() -> !loading.isShowing())); // the server's rows are empty: the loading ends
		news.startZixun("99"); // a consult link to a hospital the server has no row for: the news loads again
		// Two /ss36. requests are the first news load plus the one the consult link triggers, and
		// still no screen opens.
		assertTrue(AppHost.waitFor(() -> server.requests().stream().filter(r -> r.contains("/ss36.")).count() == 2));
		assertEquals(null, shadowOf(news).getNextStartedActivity());
	}

	@Test
	public void favouriteNewsOnce() {
		NewsDetailActivity news = openNews(0);
		news.findViewById(R.id.detail_botom_fav).performClick();
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		news.findViewById(R.id.detail_botom_fav).performClick();
		// The second click must not add a duplicate favourite; one matching row proves it.
		assertEquals(1, count("SELECT * FROM favorite WHERE oid='1' AND objectname='" + NEWS1
				+ "' AND objectType='3' AND favoriteName='说吧'"));
	}

	@Test
	public void shareNews() {
		NewsDetailActivity news = openNews(0);
		// Clears the static fields the share call writes, so a share left over from another test
		// can't pass these checks.
		UMSocialService.lastShared = null;
		UMSocialService.platforms.clear();
		news.findViewById(R.id.detail_botom_share).performClick();
		UMSocialService.Share s = UMSocialService.lastShared;
		assertNotNull(s);
		assertEquals(NEWS1, s.title);
		assertEquals(news.getString(R.string.appu), s.url);
		assertEquals(R.drawable.ic_launcher, s.image.resId);
		// The title is followed directly by the appu link, with no separator between them.
		assertEquals("嗨，我通过[" + news.getString(R.string.app_name) + "]关注了新闻：" + NEWS1 + news.getString(R.string.appu), s.text);
	}

	@Test
	public void postCommentShowsInList() {
		NewsDetailActivity news = openNews(0);
		comment(news, R.id.detail_botom_pingjia, "义诊需要预约吗？");
		assertTrue(AppHost.waitFor(() -> "评价已提交！".equals(ShadowToast.getTextOfLatestToast())));
		// The server row ties the comment to news 1 with typeid 2, the same values the list screen
		// loads by.
		assertTrue(has("comments", c -> "1".equals(c.get("newsid"))
				&& "2".equals(c.get("typeid")) && "义诊需要预约吗？".equals(c.get("comments"))));

		news.findViewById(R.id.txtpingjia).performClick();
		NewsCommentActivity list = next(news, NewsCommentActivity.class);
		assertEquals("医院动态", text(list, R.id.toptxtid));
		// The two existing comments plus the new one make 3, and the newest is listed first.
		assertTrue(AppHost.waitFor(() -> comments(list).size() == 3));
		assertEquals("义诊需要预约吗？", comments(list).get(0));
	}

	@Test
	public void commentRules_emptyAndShortTextNotSent() {
		NewsDetailActivity news = openNews(0);
		// Saved so the check further down proves that neither rejected comment reached the server.
		int before = server.rows("comments").size();
		// Whitespace only counts as empty, so the text is checked after trimming.
		comment(news, R.id.detail_botom_pingjia, "  ");
		assertEquals("评价不能为空呀！", ShadowToast.getTextOfLatestToast());
		comment(news, R.id.detail_botom_pingjia, "好");
		// The too-short toast is awaited, because it may come after a round trip rather than at
		// once.
		assertTrue(AppHost.waitFor(() -> "字数忒少了啊！".equals(ShadowToast.getTextOfLatestToast())));

		// the same rules on the comment list's own button, and a good one reloads the list
		news.findViewById(R.id.txtpingjia).performClick();
		NewsCommentActivity list = next(news, NewsCommentActivity.class);
		assertTrue(AppHost.waitFor(() -> comments(list).size() == 2));
		// Without the reset, the wait below could match the identical toast from the detail
		// screen.
		ShadowToast.reset();
		comment(list, R.id.main_botom_pinglun, "a");
		assertTrue(AppHost.waitFor(() -> "字数忒少了啊！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, server.rows("comments").size());
		comment(list, R.id.main_botom_pinglun, "谢谢分享");
		assertTrue(AppHost.waitFor(() -> comments(list).size() == 3));
		assertEquals("谢谢分享", comments(list).get(0));
		assertEquals("评价已提交！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentPagesAndDingOnce() {
		// Eleven comments for news 2: cid 101 to 111, ctime 2024-04-13 to 2024-04-23, so the
		// newest one (cid 111) sorts to the top.
		for (int i = 1; i <= 11; i++) {
			Map<String, String> c = new LinkedHashMap<>();
			c.put("cid", String.valueOf(100 + i));
			c.put("newsid", "2");
			c.put("typeid", "3");
			c.put("comments", "评论" + i);
			c.put("dingnums", "0");
			c.put("ctime", String.format("2024-04-%02d 10:00:00", 12 + i));
			c.put("city", "");
			c.put("status", "1");
			server.rows("comments").add(c);
		}
		NewsDetailActivity news = openNews(1);
		assertEquals("11", text(news, R.id.txtpingjia));
		news.findViewById(R.id.txtpingjia).performClick();
		NewsCommentActivity list = next(news, NewsCommentActivity.class);
		// One page holds 10 comments: the first load shows 10, the "more" footer adds the 11th,
		// and a third load only shows the no-more toast.
		assertTrue(AppHost.waitFor(() -> comments(list).size() == 10));
		assertEquals("评论11", comments(list).get(0));
		more(list).performClick();
		assertTrue(AppHost.waitFor(() -> comments(list).size() == 11));
		assertEquals("评论1", comments(list).get(10));
		more(list).performClick();
		assertTrue(AppHost.waitFor(() -> "暂无更多评论内容！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(11, comments(list).size());

		// "ding" the first comment, twice
		ding(list, 0);
		assertTrue(AppHost.waitFor(() -> "顶+1".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppHost.waitFor(() -> "1".equals(row(list, 0, R.id.typename))));
		ShadowToast.reset();
		ding(list, 0);
		AppHost.pass(500);
		// A repeat ding on the same comment must not even show a toast within 500 ms.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// a second comment counts once too, and does not let the first one count again
		ding(list, 1);
		assertTrue(AppHost.waitFor(() -> "1".equals(row(list, 1, R.id.typename))));
		ding(list, 0);
		AppHost.pass(500);
		// After dinging a second comment, a third try on the first one still leaves cid 111 at 1.
		assertTrue(has("comments", c -> "111".equals(c.get("cid")) && "1".equals(c.get("dingnums"))));
		String ak = ((GlobalApp) list.getApplication()).getInstallationId();
		// Exactly two /ss38. requests carry this installation's id: one per comment counted.
		assertEquals(2, server.requests().stream().filter(r -> r.contains("/ss38.") && r.contains(ak)).count());

		server.rows("comments").clear(); // a pull-down reload that finds none empties the list
		ShadowToast.reset();
		list.onRefresh();
		assertTrue(AppHost.waitFor(() -> "暂无更多评论内容！".equals(ShadowToast.getTextOfLatestToast())));
		// With every comment gone, only the footer rows are left, so the adapter count equals the
		// footer count.
		assertEquals(list(list).getFooterViewsCount(), list(list).getCount());
	}

	// ---------- diseases ----------

	@Test
	public void diseaseListWithLetterIndex() {
		JibingActivity jb = openDiseases();
		ListView lv = jb.findViewById(R.id.jbListView);
		// Eight diseases on the server; rows with a new first letter show a letter header, so
		// positions 0, 1 and 7 show B, C and Z.
		assertEquals(8, lv.getAdapter().getCount());
		assertEquals("白癜风", row(jb, 0, R.id.textView));
		assertEquals("B", header(lv, 0));
		assertEquals("C", header(lv, 1));
		assertEquals("Z", header(lv, 7));

		SideBar bar = jb.findViewById(R.id.sideBar);
		// The side bar is split into 27 equal rows and y is the middle of row 14: for a 540-pixel
		// bar, 540 * 14.5 / 27 = 290.
		float y = bar.getHeight() * (14 + 0.5f) / 27; // "N"
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		AppHost.settle();
		// Touching that letter scrolls the list so position 4 is at the top.
		assertEquals(4, lv.getFirstVisiblePosition());

		// A copy of the first disease with a new id, so it differs only by the empty pinyin.
		Map<String, String> nameless = new LinkedHashMap<>(server.rows("diseases").get(0)); // no pinyin: listed first
		nameless.put("id", "9");
		nameless.put("pinyin", "");
		server.rows("diseases").add(nameless);
		jb.findViewById(R.id.imgquery).performClick(); // the empty box lists them all again
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 9));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		AppHost.settle();
		// The row without pinyin sits in front of all the others, so the same touch now lands one
		// position lower, at 5.
		assertEquals(5, lv.getFirstVisiblePosition());
	}

	@Test
	public void searchDiseasesByButtonAndEnter() {
		JibingActivity jb = openDiseases();
		ListView lv = jb.findViewById(R.id.jbListView);
		EditText edit = jb.findViewById(R.id.texthosp);
		edit.setText("疹");
		jb.findViewById(R.id.imgquery).performClick();
		// Three disease names contain the character, and the search results keep the list's order.
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 3));
		assertEquals("带状疱疹", row(jb, 0, R.id.textView));

		edit.setText(" gaoxueya ");
		edit.requestFocus(); // the user is typing in the field (Robolectric's activity keeps its own focus record)
		shadowOf(jb).setCurrentFocus(edit);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The surrounding spaces are dropped and the pinyin matches exactly one disease.
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 1));
		assertEquals("高血压", row(jb, 0, R.id.textView));

		edit.setText("   ");
		jb.findViewById(R.id.imgquery).performClick();
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 8));
		// A blank query lists all 8 again and clears the field to an empty string.
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void diseaseDetailFromTemplate() {
		JibingActivity jb = openDiseases();
		ListView lv = jb.findViewById(R.id.jbListView);
		lv.performItemClick(null, 0, 0);
		JibingDetailActivity detail = next(jb, JibingDetailActivity.class);
		assertEquals("白癜风", text(detail, R.id.toptxtid));
		WebView web = detail.findViewById(R.id.webid);
		// The detail page comes from a template filled with the disease's fields; waiting for the
		// description text ensures the server data has arrived.
		assertTrue(AppHost.waitFor(() -> page(web).contains("一种常见的色素脱失性皮肤病。")));
		String html = page(web);
		assertTrue(html.contains("白癜风"));
		assertTrue(html.contains("皮肤科 皮肤性病科"));
		assertTrue(html.contains("光疗、药物治疗。"));
		// No unfilled template marker beginning with [DTAG may be left in the page.
		assertFalse(html.contains("[DTAG"));

		server.rows("diseases").clear(); // a disease the server has no row for: the loading ends
		lv.performItemClick(null, 1, 0);
		next(jb, JibingDetailActivity.class);
		Dialog loading = ShadowDialog.getLatestDialog();
		// With no server row, the second detail screen must still hide its loading dialog.
		assertTrue(AppHost.waitFor(() -> !loading.isShowing()));

		// its bottom bar leaves the disease screens
		detail.findViewById(R.id.main_botom_community).performClick();
		assertEquals(GroupDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// The bottom bar opens the group screen and finishes both the detail screen and the
		// disease list.
		assertTrue(detail.isFinishing() && jb.isFinishing());
	}

	// ---------- web extras ----------

	@Test
	public void featuredWebPageFromHome() {
		// The home screen's choose tile opens a WebViewActivity titled with ISTR236 that loads a
		// fixed page.
		HomeActivity home = install();
		home.findViewById(R.id.rela_home_choose).performClick();
		WebViewActivity web = next(home, WebViewActivity.class);
		assertEquals(web.getString(R.string.ISTR236), text(web, R.id.tv_common_title));
		WebView wv = web.findViewById(R.id.web_wiew);
		assertEquals("http://app.medguide.example/app.html", shadowOf(wv).getLastLoadedUrl());

		// after following a link in the page, back goes back in the page's history
		shadowOf(wv).setCanGoBack(true);
		// onKeyDown returns true because it went back inside the WebView, so the activity stays
		// open.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(web.isFinishing());
	}

	@Test
	public void sponsoredTopicOpensItsLink() {
		// Only the adurl field sets this topic apart from an ordinary one in the group list.
		Map<String, String> ad = new LinkedHashMap<>();
		ad.put("topicid", "900");
		ad.put("groupid", "1");
		ad.put("userid", "1");
		ad.put("title", "春季皮肤护理专题");
		ad.put("content", "专题");
		ad.put("addtime", "2030-01-01 08:00:00");
		ad.put("uptime", "2030-01-01 08:00:00");
		ad.put("adurl", "http://app.mobile-clinic.example/ad/spring");
		server.rows("topics").add(ad);
		HomeActivity home = install();
		home.findViewById(R.id.rela_home_community).performClick();
		GroupDetailActivity group = next(home, GroupDetailActivity.class);
		ListView lv = group.findViewById(R.id.lv_group_detail);
		// position() > 0 also waits until the group list has loaded and holds the new row.
		assertTrue(AppHost.waitFor(() -> position(lv, "春季皮肤护理专题") > 0));
		lv.performItemClick(null, position(lv, "春季皮肤护理专题"), 0);
		WebViewActivity web = next(group, WebViewActivity.class);
		assertEquals(web.getString(R.string.ISTR17), text(web, R.id.tv_common_title));
		assertEquals("http://app.mobile-clinic.example/ad/spring", shadowOf((WebView) web.findViewById(R.id.web_wiew)).getLastLoadedUrl());

		// an ordinary topic opens the topic itself
		lv.performItemClick(null, position(lv, "【置顶】皮肤健康圈发帖须知"), 0);
		Intent topic = shadowOf(group).getNextStartedActivity();
		// An ordinary row starts TopicDetailActivity with its topicid, here "1".
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("1", topic.getStringExtra("topicid"));
	}

	// ---------- helpers ----------

	/** A first launch, as the user makes it: MainActivity copies the DBs, stores the settings and opens HomeActivity. */
	static HomeActivity install() {
		// MainActivity's start-up runs in the background, so the loop below polls for the intent
		// it starts.
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = null;
		// Up to 40 steps of 500 ms, so the splash screen gets 20 s of clock time to open its next
		// screen.
		for (int i = 0; i < 40 && next == null; i++) {
			AppHost.pass(500);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(splash + " opened no screen", next);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().visible().get();
		AppHost.pass(500);
		// Drops anything HomeActivity started during setup, so the next getNextStartedActivity
		// sees only the test's own navigation.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return home;
	}

	/** Hospital 1's detail page (extras as the hospital list gives them), then its index-th news link. */
	private NewsDetailActivity openNews(int index) {
		install();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HospDetailActivity.class);
		// Key/value pairs read two at a time by the loop below; they are the same extras the
		// hospital list passes.
		String[] kv = { "id", "1", "hospname", "京华皮肤病医院", "hosplevel", "三级甲等", "leixing", "专科医院", "yewuleixing", "皮肤科",
				"province", "北京市", "city", "北京市", "shangwutongurl", "http://app.mobile-clinic.example/swt/h1", "smallpic", "h1.png",
				"zhiding", "1", "isvip", "1", "pingjia", "4.0", "addr", "北京市东城区健康路1号", "tel", "010-60000001" };
		for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
		HospDetailActivity hosp = Robolectric.buildActivity(HospDetailActivity.class, i).setup().visible().get();
		WebView hw = hosp.findViewById(R.id.webid);
		// The hospital page must show its news list before the news bridge call can open an item.
		assertTrue(AppHost.waitFor(() -> page(hw).contains("春季皮肤过敏怎么办")));
		// the page's own visit log (local table, then the server) is done before the user moves on
		String ak = ((GlobalApp) hosp.getApplication()).getInstallationId();
		assertTrue(AppHost.waitFor(() -> has("visits", v -> ak.equals(v.get("ak")))));
		((HospDetailActivity) shadowOf(hw).getJavascriptInterface("detailui")).newsdetail(index);
		NewsDetailActivity news = next(hosp, NewsDetailActivity.class);
		WebView nw = news.findViewById(R.id.webid);
		// Returns only once the article header is rendered, so callers can read the page at once.
		assertTrue(AppHost.waitFor(() -> page(nw).contains("<h1>")));
		return news;
	}

	private JibingActivity openDiseases() {
		HomeActivity home = install();
		home.findViewById(R.id.rela_home_wiki).performClick();
		JibingActivity jb = next(home, JibingActivity.class);
		ListView lv = jb.findViewById(R.id.jbListView);
		// Waits for the full disease list of 8 before handing the screen back.
		assertTrue(AppHost.waitFor(() -> lv.getAdapter().getCount() == 8));
		return jb;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes (and removes) the intent the activity started, fails if there is none or it names
		// another class, then builds and shows that screen.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().visible().get();
		AppHost.settle();
		return a;
	}

	private static Intent peek(Activity a) {
		// Unlike getNextStartedActivity, peek leaves the intent queued.
		return shadowOf(a).peekNextStartedActivity();
	}

	private static String page(WebView w) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf(w).getLastLoadDataWithBaseURL();
		// Before any template load this returns an empty string, so contains() checks inside
		// waitFor never fail on null.
		return d == null ? "" : d.data;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the comment dialog by its button, types the text and taps OK. */
	private static void comment(Activity a, int button, String words) {
		a.findViewById(button).performClick();
		// The newest dialog is the one the button just opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtneirong)).setText(words);
		d.findViewById(R.id.imgok).performClick();
		// Settles so the toast or server call the OK button triggers has run before the caller
		// checks it.
		AppHost.settle();
	}

	private static ListView list(NewsCommentActivity a) {
		// The comment list lives inside the pull-down view, which hands out its inner ListView.
		return ((com.lansano.app.android.yakeaskdoc.view.PullDownViewExpert) a.findViewById(R.id.pull_down_view)).getListView();
	}

	/** The comment texts as the list shows them. */
	private static List<String> comments(NewsCommentActivity a) {
		ListView lv = list(a);
		List<String> l = new ArrayList<>();
		// Footers are counted off the end, so only comment rows are read; each row is built anew
		// with a null convertView.
		for (int i = 0; i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			l.add(((TextView) v.findViewById(R.id.description)).getText().toString());
		}
		return l;
	}

	/** The list's "查看更多" footer. */
	private static View more(NewsCommentActivity a) {
		ListView lv = list(a);
		// The footer is the adapter's last position.
		return ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getAdapter().getCount() - 1, null, lv);
	}

	private static void ding(NewsCommentActivity a, int pos) {
		ListView lv = list(a);
		// The ding handler is set on the row's typename view when getView builds the row, so
		// tapping a freshly built row reaches it.
		lv.getAdapter().getView(pos, null, lv).findViewById(R.id.typename).performClick();
		AppHost.settle();
	}

	private static String row(Activity a, int pos, int id) {
		// Comment lists sit inside the pull-down view, while the disease list is looked up by its
		// own id.
		ListView lv = a instanceof NewsCommentActivity ? list((NewsCommentActivity) a) : a.findViewById(R.id.jbListView);
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** The letter header a disease row shows ("" when it shows none). */
	private static String header(ListView lv, int pos) {
		LinearLayout section = lv.getAdapter().getView(pos, null, lv).findViewById(R.id.section);
		// A row shows a letter only when its section is visible and has a child; otherwise this
		// returns an empty string.
		return section.getVisibility() == View.VISIBLE && section.getChildCount() > 0
				? ((TextView) section.getChildAt(0)).getText().toString() : "";
	}

	/** The list position of the topic row with this title, -1 when none. */
	private static int position(ListView lv, String title) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) {
			TextView t = a.getWrappedAdapter().getView(i, null, lv).findViewById(R.id.tv_group_del_item_name);
			// Searches the wrapped adapter, then adds the header count so the result is a position
			// performItemClick accepts.
			if (title.equals(t.getText().toString())) return i + a.getHeadersCount();
		}
		return -1;
	}

	/** A row of the stand-in's table matches (read under the server's lock). */
	private boolean has(String table, java.util.function.Predicate<Map<String, String>> test) {
		// The server fills its tables on other threads, so reads lock the server object.
		synchronized (server) {
			return server.rows(table).stream().anyMatch(test);
		}
	}

	private static int count(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		// The cursor closes with try-with-resources and the database in finally, so each call
		// leaves no open handle; a query that finds no rows returns 0.
		try (Cursor c = db.rawQuery(sql, null)) {
			return c.getCount();
		} finally {
			db.close();
		}
	}
}
