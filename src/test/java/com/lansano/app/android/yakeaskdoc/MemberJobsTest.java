/*
 * Drives the app's member-centre screens under Robolectric and checks the outcome in three places:
 * the views, the two SQLite files under AppHost.DATA_DIR, and the server's tables, which
 * rows(name) exposes as mutable lists of string maps. Each test starts from install. Each later
 * screen is built by open from the intent the previous screen started, so every step follows a
 * real navigation. Results are handed back by hand with receiveResult. Helpers seed local
 * favourites and consults through SQL and server messages, favs and follows through rows. They
 * also log a user in through the login screen. Screens load on background work, so many checks
 * wait with AppHost.waitFor or settle first.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.FankuiActivity;
import com.lansano.app.android.yakeaskdoc.ui.FavoriteActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospExpertdetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.LiulanActivity;
import com.lansano.app.android.yakeaskdoc.ui.LocalWebActivity;
import com.lansano.app.android.yakeaskdoc.ui.LoginActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberLoginedActivity;
import com.lansano.app.android.yakeaskdoc.ui.MoreActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyCollectActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyFriendActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyLetterActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyNoticeActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyReplyActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyTopicActivity;
import com.lansano.app.android.yakeaskdoc.ui.NaviActivity;
import com.lansano.app.android.yakeaskdoc.ui.NewsDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.SendLetterActivity;
import com.lansano.app.android.yakeaskdoc.ui.SettingPrivatePwdActivity;
import com.lansano.app.android.yakeaskdoc.ui.SettingPwdActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.adapter.BrowseHistoryAdapter;
import com.lansano.app.android.yakeaskdoc.ui.adapter.FavoriteAdapter;
import com.lansano.app.android.yakeaskdoc.ui.adapter.TopicCollectAdapter;
import com.lansano.app.android.yakeaskdoc.view.PullToRefreshListView;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Privacy PIN, local favourites, consultation history, my collection, notices, letters, topics/replies/follows/fans, More. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	/**
	 * Returned by AppHost.prepare. Tests edit its tables through rows(name), either to seed data
	 * or to make later requests find nothing.
	 */
	private StandInServer server;

	/**
	 * The host is prepared before the main screen is built so that the app starts against it.
	 * AppHost.pass(2000) then lets the main screen's start-up work advance before the test opens
	 * its own screens.
	 */
	@Before
	public void install() {
		server = AppHost.prepare();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(2000);
	}

	/**
	 * The first four-digit entry only changes the hint. The matching second entry finishes the PIN
	 * screen with result 6 and writes the PIN and open flag '1' to both the user row with mid '0'
	 * and GlobalApp. Once the centre is given that result, it shows the on label.
	 */
	@Test
	public void turnOnPrivacyPin() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// The activities are built independently, so the intent returned here is replayed to the
		// centre with receiveResult once the PIN screen has finished.
		IntentForResult open = click(member, R.id.tv_member_pwd);
		SettingPrivatePwdActivity pin = (SettingPrivatePwdActivity) open(open.intent, SettingPrivatePwdActivity.class);
		enterPin(pin, "1234");
		assertEquals("请再次输入密码", text(pin, R.id.tv_setting_private_pwd_hint));
		enterPin(pin, "1234");
		assertTrue(pin.isFinishing());
		assertEquals(6, shadowOf(pin).getResultCode());
		assertArrayEquals(new String[] { "1234", "1" }, pinRow());
		GlobalApp app = (GlobalApp) pin.getApplication();
		assertEquals("1234", app.getPrivatePwd());
		assertEquals("1", app.getPrivatePwdOpen());
		// The centre's label check that follows depends on it handling this request intent with
		// code 6.
		shadowOf(member).receiveResult(open.intent, 6, null);
		assertEquals("已开启", text(member, R.id.tv_member_open));
	}

	/**
	 * With a PIN already on, the centre's PIN entry opens SettingPwdActivity rather than the entry
	 * screen. Its edit button leads to the PIN screen. When the PIN screen's result is passed
	 * back, the settings screen finishes with 6 and the new PIN replaces the old one.
	 */
	@Test
	public void changeThePin() {
		lockWith("1234");
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		IntentForResult open = click(member, R.id.tv_member_pwd);
		SettingPwdActivity setting = (SettingPwdActivity) open(open.intent, SettingPwdActivity.class);
		IntentForResult edit = click(setting, R.id.tv_setting_pwd_edit);
		SettingPrivatePwdActivity pin = (SettingPrivatePwdActivity) open(edit.intent, SettingPrivatePwdActivity.class);
		enterPin(pin, "5678");
		enterPin(pin, "5678");
		// The PIN screen's own result code is forwarded instead of a literal, so the settings
		// screen reacts to whatever that screen actually set.
		shadowOf(setting).receiveResult(edit.intent, shadowOf(pin).getResultCode(), null);
		assertTrue(setting.isFinishing());
		assertEquals(6, shadowOf(setting).getResultCode());
		assertArrayEquals(new String[] { "5678", "1" }, pinRow());
		assertEquals("5678", ((GlobalApp) pin.getApplication()).getPrivatePwd());
	}

	/**
	 * The screen is built directly, without the centre. A differing second entry shows the
	 * mismatch hint, keeps the screen open and leaves the flag at '0'.
	 */
	@Test
	public void mismatchedPinIsAskedAgain() {
		SettingPrivatePwdActivity pin = Robolectric.buildActivity(SettingPrivatePwdActivity.class).setup().get();
		enterPin(pin, "1234");
		enterPin(pin, "1235");
		assertEquals("两次密码不一致，请重新输入", text(pin, R.id.tv_setting_private_pwd_hint));
		assertFalse(pin.isFinishing());
		assertArrayEquals(new String[] { "", "0" }, pinRow());
		// After a mismatch the next entry counts as a first entry again, so two more matching
		// entries are needed to set 1235.
		enterPin(pin, "1235");
		enterPin(pin, "1235");
		assertArrayEquals(new String[] { "1235", "1" }, pinRow());
	}

	/**
	 * Turning the PIN off clears the row and GlobalApp's flag and shows the open button that was
	 * hidden while the PIN was on. A key other than back is not consumed and does not finish the
	 * screen. Back finishes it with a result that makes the centre show the off label.
	 */
	@Test
	public void turnOffPrivacyPin() {
		lockWith("1234");
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		assertEquals("已开启", text(member, R.id.tv_member_open));
		IntentForResult open = click(member, R.id.tv_member_pwd);
		SettingPwdActivity setting = (SettingPwdActivity) open(open.intent, SettingPwdActivity.class);
		assertEquals(View.GONE, setting.findViewById(R.id.tv_setting_pwd_open).getVisibility());
		setting.findViewById(R.id.tv_setting_pwd_off).performClick();
		assertArrayEquals(new String[] { "", "0" }, pinRow());
		assertEquals("0", ((GlobalApp) setting.getApplication()).getPrivatePwdOpen());
		assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_setting_pwd_open).getVisibility());
		// onKeyDown returning false means volume up is left to the system.
		assertFalse(setting.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(setting.isFinishing());
		// The result code is read back rather than asserted, so only what the centre shows for it
		// is checked.
		setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(member).receiveResult(open.intent, shadowOf(setting).getResultCode(), null);
		assertEquals("未开启", text(member, R.id.tv_member_open));
	}

	/**
	 * The three favourites (types 1, 2 and 3) are listed in reverse insertion order, so row 0 is
	 * the type 3 item. Each row opens its own detail screen with its own extras. Rows 1 and 2
	 * depend on the server's hospital and expert with id 1. Once those are removed, their clicks
	 * start nothing and their threads end without an uncaught exception.
	 */
	@Test
	public void localFavourites() throws Exception {
		favourites();
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		member.findViewById(R.id.tv_member_collect).performClick();
		FavoriteActivity fav = (FavoriteActivity) open(shadowOf(member).getNextStartedActivity(), FavoriteActivity.class);
		ListView list = fav.findViewById(R.id.listfav);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("[说吧]", rowText(list, 0, R.id.txtfavname));
		Class<?>[] screens = { NewsDetailActivity.class, HospExpertdetailActivity.class, HospDetailActivity.class };
		// Each entry is {key1, value1, key2, value2}. The check joins both expected values so one
		// assertion covers two extras. For example, row 0 expects "1" + "NO" from id and FromNM.
		String[][] extras = { { "id", "1", "FromNM", "NO" }, { "expertname", "王建国", "hospname", "京华皮肤病医院" },
				{ "hospname", "京华皮肤病医院", "tel", "010-60000001" } };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(row(list, i), i, 0);
			// The start happens after background work, so the test waits instead of reading at
			// once.
			assertTrue(AppHost.waitFor(() -> shadowOf(fav).peekNextStartedActivity() != null));
			Intent next = shadowOf(fav).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(extras[i][1] + extras[i][3], next.getStringExtra(extras[i][0]) + next.getStringExtra(extras[i][2]));
		}
		server.rows("hospitals").removeIf(h -> h.get("id").equals("1"));
		server.rows("experts").removeIf(e -> e.get("id").equals("1"));
		for (int i = 1; i < 3; i++) {
			int at = i;
			// thrownBy joins the threads that the click started. An empty list means the missing
			// server rows did not end in an uncaught exception.
			assertEquals(List.of(), thrownBy(() -> list.performItemClick(row(list, at), at, 0)));
		}
		AppHost.settle();
		assertNull(shadowOf(fav).getNextStartedActivity());
		fav.findViewById(R.id.tv_common_right).performClick();
		assertEquals("取消", text(fav, R.id.tv_common_right));
		// row builds a fresh view from the adapter. Because edit mode is now on, that view draws
		// its delete icon, and the click goes through the adapter's own listener.
		View expert = row(list, 1).findViewById(R.id.imgdel);
		assertEquals(View.VISIBLE, expert.getVisibility());
		expert.performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Only the type 3 and type 1 rows remain, so the expert (row 1) is the one deleted, both
		// locally and in the list.
		assertEquals(Arrays.asList("京华皮肤病医院开展白癜风义诊", "京华皮肤病医院"), column("SELECT objectname FROM favorite ORDER BY objectID DESC"));
	}

	/**
	 * Only the two category 1 consults are listed, latest first, with a time label. The newest
	 * opens hospital 3's detail with its id and name. After hospital 1 leaves the server, clicking
	 * the older row starts nothing and throws nothing. Deleting that row in edit mode removes the
	 * 京华 record.
	 */
	@Test
	public void consultationHistory() throws Exception {
		consults();
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		member.findViewById(R.id.tv_member_consult).performClick();
		LiulanActivity history = (LiulanActivity) open(shadowOf(member).getNextStartedActivity(), LiulanActivity.class);
		ListView list = history.findViewById(R.id.listfav);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("咨询时间：2024-06-02 10:00:00", rowText(list, 0, R.id.txttime));
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(AppHost.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null));
		Intent next = shadowOf(history).getNextStartedActivity();
		assertEquals(HospDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("id"));
		assertEquals("羊城皮肤专科医院", next.getStringExtra("hospname"));
		server.rows("hospitals").removeIf(h -> h.get("id").equals("1"));
		assertEquals(List.of(), thrownBy(() -> list.performItemClick(row(list, 1), 1, 0)));
		AppHost.settle();
		assertNull(shadowOf(history).getNextStartedActivity());
		history.findViewById(R.id.tv_common_right).performClick();
		row(list, 1).findViewById(R.id.imgdel).performClick();
		assertEquals(1, list.getAdapter().getCount());
		// itemid DESC gives newest inserts first. The category 2 row, which is never listed, stays
		// untouched.
		assertEquals(Arrays.asList("北城综合医院", "羊城皮肤专科医院"), column("SELECT zixunyiyuan FROM zixuninfo ORDER BY itemid DESC"));
	}

	/**
	 * The logged-in collection screen holds three lists, each told apart by its adapter type. The
	 * third is user 1's topic favourites on the server. Two of the three seeded favs are shown.
	 * One is removed in edit mode and the other through the topic's own menu. After a refresh the
	 * list is empty, and back returns 6.
	 */
	@Test
	public void myCollectionThreeTabs() throws Exception {
		favourites();
		consults();
		server.rows("favs").add(new HashMap<>(Map.of("userid", "1", "topicid", "2", "addtime", "2024-06-01 08:00:00")));
		server.rows("favs").add(new HashMap<>(Map.of("userid", "1", "topicid", "4", "addtime", "2024-06-01 08:01:00")));
		server.rows("favs").add(new HashMap<>(Map.of("userid", "1", "topicid", "3", "addtime", "2024-06-01 08:02:00")));
		MemberLoginedActivity centre = logIn();
		IntentForResult open = click(centre, R.id.tv_member_logined_collect);
		MyCollectActivity collect = (MyCollectActivity) open(open.intent, MyCollectActivity.class);
		// hospitals (local favourites): edit, delete the first
		ListView hospitals = listWith(collect, FavoriteAdapter.class);
		assertEquals(3, data(hospitals).getCount());
		// The collection screen lets volume keys through.
		assertFalse(collect.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		collect.findViewById(R.id.tv_common_right).performClick();
		assertEquals("完成", text(collect, R.id.tv_common_right));
		row(hospitals, 0).findViewById(R.id.imgdel).performClick();
		assertEquals(2, data(hospitals).getCount());
		// The local database loses the deleted row too, not just the list.
		assertEquals(2, column("SELECT objectID FROM favorite").size());
		server.rows("hospitals").removeIf(h -> h.get("id").equals("1"));
		server.rows("experts").removeIf(e -> e.get("id").equals("1"));
		for (int i = 0; i < 2; i++) {
			int at = i;
			// With hospital 1 and expert 1 gone, neither remaining row's click leaves an uncaught
			// exception.
			assertEquals(List.of(), thrownBy(() -> hospitals.performItemClick(row(hospitals, at), at, 0)));
		}
		// consulted hospitals: edit, delete the first
		collect.findViewById(R.id.tv_my_collect_consult).performClick();
		// Changing tabs resets the right button to its edit label, so edit mode belongs to one tab
		// at a time.
		assertEquals("编辑", text(collect, R.id.tv_common_right));
		ListView consults = listWith(collect, BrowseHistoryAdapter.class);
		assertEquals(2, data(consults).getCount());
		collect.findViewById(R.id.tv_common_right).performClick();
		row(consults, 0).findViewById(R.id.imgdel).performClick();
		// Row 0 is the latest consult (羊城), so 京华 and the unlisted category 2 record remain.
		assertEquals(Arrays.asList("北城综合医院", "京华皮肤病医院"), column("SELECT zixunyiyuan FROM zixuninfo ORDER BY itemid DESC"));
		// topics of this group from the server: edit, remove the first; the other through the topic's own menu, then a pull refresh
		collect.findViewById(R.id.tv_my_collect_topic).performClick();
		// the cursor slides to the middle of the third tab
		Animation slide = collect.findViewById(R.id.iv_my_collect_line).getAnimation();
		// The animation is sampled by hand: initialize gives it sizes, it starts at 0 and is read
		// at 1000. The translation read from that matrix is expected at two thirds of the screen
		// width, within 2 pixels.
		Transformation end = new Transformation();
		float[] m = new float[9];
		slide.initialize(1, 1, 1, 1);
		slide.setStartTime(0);
		slide.getTransformation(1000, end);
		end.getMatrix().getValues(m);
		assertEquals(2 * collect.getResources().getDisplayMetrics().widthPixels / 3f, m[Matrix.MTRANS_X], 2);
		AppHost.settle();
		ListView topics = listWith(collect, TopicCollectAdapter.class);
		assertEquals(2, data(topics).getCount());
		// Outside edit mode the topic rows keep their delete icons hidden.
		assertEquals(View.GONE, row(topics, 0).findViewById(R.id.imgdel).getVisibility());
		collect.findViewById(R.id.tv_common_right).performClick();
		row(topics, 0).findViewById(R.id.imgdel).performClick();
		// Removal runs in the background; its toast is the signal to check that the server has
		// dropped the topic 3 fav.
		assertTrue(AppHost.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(server.rows("favs").stream().anyMatch(f -> f.get("userid").equals("1") && f.get("topicid").equals("3")));
		assertEquals(1, data(topics).getCount());
		// Without this reset, the later wait for the same toast text would pass at once on the old
		// toast.
		ShadowToast.reset();
		assertEquals("脸上长痘痘怎么办啊", rowText(topics, 0, R.id.tv_group_del_item_name));
		// The pull list counts its header as position 0, so data row 0 is clicked as position 1.
		topics.performItemClick(row(topics, 0), 1, 0);
		TopicDetailActivity topic = (TopicDetailActivity) open(shadowOf(collect).getNextStartedActivity(), TopicDetailActivity.class);
		AppHost.settle();
		topic.findViewById(R.id.tv_common_right).performClick();
		// The topic's right button opens this popup; btn_pick_photo in it is the button whose
		// click removes the fav.
		PopupWindow menu = shadowOf(topic.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertTrue(AppHost.waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(server.rows("favs").stream().anyMatch(f -> f.get("userid").equals("1") && f.get("topicid").equals("2")));
		// The refresh reloads from the server, where neither topic fav is left, so the list ends
		// at 0.
		collect.onRefresh();
		AppHost.settle();
		assertEquals(0, data(topics).getCount());
		collect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(6, shadowOf(collect).getResultCode());
	}

	/**
	 * Two type 0 messages go to user 1: one tied to topic 3 and one with topicid 0. Opening the
	 * notices marks all of user 1's unread type 0 messages read on the server, which the test
	 * waits for. A notice without a topic starts nothing. The other opens topic 3.
	 */
	@Test
	public void myNotices() {
		message("9101", "0", "3", "1", "3", "阿强回复了你的话题：白癜风早期有哪些表现", "2024-06-02 09:00:00");
		message("9102", "0", "3", "1", "0", "欢迎加入健康圈", "2024-06-01 09:00:00");
		MemberLoginedActivity centre = logIn();
		assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_member_logined_notice).getVisibility());
		IntentForResult open = click(centre, R.id.ll_member_logined_notice);
		assertTrue(AppHost.waitFor(() -> server.rows("messages").stream()
				.noneMatch(m -> "1".equals(m.get("touserid")) && "0".equals(m.get("type")) && "0".equals(m.get("isread")))));
		MyNoticeActivity notices = (MyNoticeActivity) open(open.intent, MyNoticeActivity.class);
		ListView list = notices.findViewById(R.id.lv_my_notice);
		// Rows are found by text because their order is not part of the check.
		int withTopic = indexOf(list, R.id.tv_notice_item_content, "阿强回复了你的话题：白癜风早期有哪些表现");
		int without = indexOf(list, R.id.tv_notice_item_content, "欢迎加入健康圈");
		// As in all pull lists here, the clicked position is the data index plus one for the
		// header.
		list.performItemClick(row(list, without), without + 1, 0);
		assertNull(shadowOf(notices).getNextStartedActivity());
		list.performItemClick(row(list, withTopic), withTopic + 1, 0);
		Intent next = shadowOf(notices).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("topicid"));
	}

	/**
	 * A type 1 message from user 2 to user 1 appears in the inbox under the sender's name and is
	 * marked read on the server. Its reply button opens a letter to user 2. The right button
	 * switches to the sent box, which shows a sent letter and not the inbox one, and then offers
	 * the inbox back.
	 */
	@Test
	public void myLettersInboxAndSent() {
		message("9201", "1", "2", "1", "0", "王医生您好，我想挂号", "2024-06-02 09:00:00");
		MemberLoginedActivity centre = logIn();
		IntentForResult open = click(centre, R.id.tv_member_logined_letter);
		assertTrue(AppHost.waitFor(() -> server.rows("messages").stream().anyMatch(m -> "9201".equals(m.get("messageid")) && "1".equals(m.get("isread")))));
		MyLetterActivity letters = (MyLetterActivity) open(open.intent, MyLetterActivity.class);
		ListView list = letters.findViewById(R.id.lv_my_letter);
		int inbox = indexOf(list, R.id.tv_letter_item_content, "王医生您好，我想挂号");
		assertEquals("小李", rowText(list, inbox, R.id.tv_letter_item_name));
		row(list, inbox).findViewById(R.id.tv_letter_item_send).performClick();
		Intent write = shadowOf(letters).getNextStartedActivity();
		assertEquals(SendLetterActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("2", write.getStringExtra("userid"));
		letters.onRefresh();
		letters.findViewById(R.id.tv_common_right).performClick();
		// Right after the switch, before its load settles, the list counts the wrapped rows plus
		// two: the pull header and the footer.
		assertEquals(data(list).getCount() + 2, list.getCount());
		AppHost.settle();
		assertEquals("收件箱", text(letters, R.id.tv_common_right));
		int sent = indexOf(list, R.id.tv_letter_item_content, "可以来门诊看看。");
		assertEquals("小李", rowText(list, sent, R.id.tv_letter_item_name));
		// The four-argument form returns -1 instead of failing, so absence can be asserted.
		assertEquals(-1, indexOf(list, R.id.tv_letter_item_content, "王医生您好，我想挂号", false));
	}

	/**
	 * A seeded follow from user 1 to user 3 fills the follow list. Each friends entry packs a
	 * button id as text with the name expected in the list and the screen title, so one loop
	 * checks both follows and fans.
	 */
	@Test
	public void myTopicsRepliesFollowsAndFans() {
		server.rows("follows").add(new HashMap<>(Map.of("userid", "1", "touserid", "3", "addtime", "2024-06-01 10:00:00")));
		MemberLoginedActivity centre = logIn();
		centre.findViewById(R.id.tv_member_logined_topic).performClick();
		MyTopicActivity mine = (MyTopicActivity) open(shadowOf(centre).getNextStartedActivity(), MyTopicActivity.class);
		ListView topics = mine.findViewById(R.id.lv_my_topic);
		int topic = indexOf(topics, R.id.tv_group_del_item_name, "白癜风早期有哪些表现");
		topics.performItemClick(row(topics, topic), topic + 1, 0);
		// The topic row opens the topic detail with topicid 3.
		assertEquals("3", shadowOf(mine).getNextStartedActivity().getStringExtra("topicid"));
		centre.findViewById(R.id.tv_member_logined_reply).performClick();
		MyReplyActivity replies = (MyReplyActivity) open(shadowOf(centre).getNextStartedActivity(), MyReplyActivity.class);
		// indexOf fails when no row shows the title, so the call itself is the assertion.
		indexOf(replies.findViewById(R.id.lv_my_reply), R.id.tv_group_del_item_name, "脸上长痘痘怎么办啊");
		String[][] friends = { { "" + R.id.tv_member_logined_follow, "阿强", "我的关注" }, { "" + R.id.tv_member_logined_fans, "小李", "我的粉丝" } };
		for (String[] f : friends) {
			centre.findViewById(Integer.parseInt(f[0])).performClick();
			MyFriendActivity list = (MyFriendActivity) open(shadowOf(centre).getNextStartedActivity(), MyFriendActivity.class);
			assertEquals(f[2], text(list, R.id.tv_common_title));
			indexOf(list.findViewById(R.id.lv_my_friend), R.id.tv_user_item_name, f[1]);
		}
	}

	@Test
	public void jobs68to71_failedLoadsLeaveTheListsRight() {
		// Each pass adds one row to each of six lists, so each reaches eleven, one past a page of
		// 10. Passes 1 and 2 fave existing topics 1 and 3 (2i - 1). From pass 3, new topics take
		// ids "70" + i; for example, pass 5 gives 705.
		for (int i = 1; i <= 11; i++) {
			String time = String.format("2024-07-%02d 09:00:00", i);
			String topic = i < 3 ? "" + (2 * i - 1) : "70" + i; // topics 1 and 3 are 王医生's own
			if (i >= 3) {
				// Copying row 0 keeps its other fields, such as the author, so only the id, title
				// and time differ.
				Map<String, String> t = new HashMap<>(server.rows("topics").get(0));
				t.putAll(Map.of("topicid", topic, "title", "话题" + i, "addtime", time));
				server.rows("topics").add(t);
			}
			// Replies start at pass 2, adding ten copies of the first reply row under new ids.
			if (i >= 2) {
				Map<String, String> r = new HashMap<>(server.rows("replies").get(0));
				r.putAll(Map.of("replyid", "70" + i, "addtime", time));
				server.rows("replies").add(r);
			}
			server.rows("favs").add(new HashMap<>(Map.of("userid", "1", "topicid", topic, "addtime", time)));
			// 2 + i % 2 alternates follows between user 3 (odd i) and user 2 (even i).
			server.rows("follows").add(new HashMap<>(Map.of("userid", "1", "touserid", "" + (2 + i % 2), "addtime", time)));
			message("93" + i, "0", "3", "1", "0", "通知" + i, time);
			message("94" + i, "1", "2", "1", "0", "来信" + i, time);
		}
		MemberLoginedActivity centre = logIn();
		int[] buttons = { R.id.tv_member_logined_topic, R.id.tv_member_logined_reply, R.id.tv_member_logined_follow,
				R.id.ll_member_logined_notice, R.id.tv_member_logined_letter, R.id.tv_member_logined_collect };
		List<Class<? extends Activity>> screens = List.of(MyTopicActivity.class, MyReplyActivity.class, MyFriendActivity.class,
				MyNoticeActivity.class, MyLetterActivity.class, MyCollectActivity.class);
		// Screens open from the centre in turn. On the collection screen the topics tab is chosen
		// and loaded first, and its list is picked by TopicCollectAdapter because other tabs hold
		// lists too. Elsewhere, any ListAdapter matches the first list found.
		for (int i = 0; i < 6; i++) {
			centre.findViewById(buttons[i]).performClick();
			Activity a = open(shadowOf(centre).getNextStartedActivity(), screens.get(i));
			if (a instanceof MyCollectActivity) {
				a.findViewById(R.id.tv_my_collect_topic).performClick();
				AppHost.settle();
			}
			pagesSurviveFailures(listWith(a, i == 5 ? TopicCollectAdapter.class : ListAdapter.class));
		}
	}

	/** Screens opened with new letters or notices hand result 6 back on the back key. */
	@Test
	public void jobs69and70_backKeyReturnsResultSix() {
		// resultAtFinish is reset to -1 on each pass so that a 6 left from the first screen cannot
		// pass the second.
		for (Class<? extends Activity> c : List.of(Letters.class, Notices.class)) {
			resultAtFinish = -1;
			Robolectric.buildActivity(c, new Intent().putExtra("count", 2)).setup().get().onBackPressed();
			assertEquals(6, resultAtFinish);
		}
	}

	@Test
	public void moreAboutAndStatement() {
		// The About page is loaded as data with the asset base URL. Its script calls
		// window.detailui, which maps to the activity itself. The three link methods each open
		// NaviActivity with one string resource as the url, and gotoemail starts a send intent.
		// The statement page loads its own text.
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		member.findViewById(R.id.tv_common_right).performClick();
		MoreActivity more = (MoreActivity) open(shadowOf(member).getNextStartedActivity(), MoreActivity.class);
		assertEquals("当前版本V1.2", text(more, R.id.tv_more_version));
		more.findViewById(R.id.ll_more_intro).performClick();
		LocalWebActivity about = (LocalWebActivity) open(shadowOf(more).getNextStartedActivity(), LocalWebActivity.class);
		assertEquals("软件介绍", text(about, R.id.toptxtid));
		WebView web = about.findViewById(R.id.webid);
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("window.detailui.gotoweb()"));
		LocalWebActivity bridge = (LocalWebActivity) shadowOf(web).getJavascriptInterface("detailui");
		// Parallel arrays: links[i] must open the url from urls[i].
		Runnable[] links = { bridge::gotoweb, bridge::gotoappweb, bridge::gotoweibo };
		int[] urls = { R.string.WEBURL, R.string.appu, R.string.weibourl };
		for (int i = 0; i < 3; i++) {
			links[i].run();
			Intent navi = shadowOf(about).getNextStartedActivity();
			assertEquals(NaviActivity.class.getName(), navi.getComponent().getClassName());
			assertEquals(about.getString(urls[i]), navi.getStringExtra("url"));
		}
		bridge.gotoemail();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("app@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		more.findViewById(R.id.ll_more_statement).performClick();
		LocalWebActivity statement = (LocalWebActivity) open(shadowOf(more).getNextStartedActivity(), LocalWebActivity.class);
		assertEquals("免责声明", text(statement, R.id.toptxtid));
		WebView page = statement.findViewById(R.id.webid);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("仅供参考"));
	}

	@Test
	public void feedbackReachesTheServer() {
		// An empty submission shows a prompt at once and sends nothing. A filled one is sent in
		// the background, and the success toast marks its end.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		more.findViewById(R.id.ll_more_offer).performClick();
		FankuiActivity feedback = (FankuiActivity) open(shadowOf(more).getNextStartedActivity(), FankuiActivity.class);
		// Counting the rows first means existing feedback does not matter. The new row must be
		// appended at index before.
		int before = server.rows("feedback").size();
		feedback.findViewById(R.id.tv_common_right).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edt1, "希望增加夜间门诊信息");
		type(feedback, R.id.edt2, "13800000000");
		feedback.findViewById(R.id.tv_common_right).performClick();
		assertTrue(AppHost.waitFor(() -> "反馈已提交，感谢您的支持！".equals(ShadowToast.getTextOfLatestToast())));
		List<Map<String, String>> rows = server.rows("feedback");
		assertEquals(before + 1, rows.size());
		assertEquals(Arrays.asList("希望增加夜间门诊信息", "13800000000"),
				Arrays.asList(rows.get(before).get("content"), rows.get(before).get("contact")));
	}

	@Test
	public void shareTheApp() {
		// The static share record and platform list are cleared so that an earlier test's share
		// cannot satisfy the checks.
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		UMSocialService.lastShared = null;
		UMSocialService.platforms.clear();
		more.findViewById(R.id.ll_more_share).performClick();
		UMSocialService.Share shared = UMSocialService.lastShared;
		String appu = more.getString(R.string.appu);
		// The share text ends with the app URL taken from R.string.appu.
		assertEquals("我正在使用[掌上问医]可以在线即时咨询医院医生，非常方便，你也装一个吧！" + appu, shared.text);
		assertEquals(appu, shared.url);
		assertTrue(shared.platforms.containsAll(Arrays.asList("qq", "qzone", "weixin", "weixin_circle", "email")));
		assertEquals("分享自：掌上问医", shared.contents.get("qq").title);
		more.findViewById(R.id.iv_common_back).performClick();
		assertTrue(more.isFinishing());
	}

	/** The list shows the first 10 of 11 rows: a failed pull ends, a failed next page comes on the next try, and a
	 * pull during a page load shows the first page alone. */
	private static void pagesSurviveFailures(ListView l) {
		assertEquals(10, data(l).getCount());
		// The offline pull fails, and the header, adapter view 0, returns to its idle pull text.
		offline(() -> HospitalJobsTest.pull(l));
		assertEquals("下拉可以刷新", ((TextView) ((ViewGroup) l.getAdapter().getView(0, null, l)).getChildAt(0)).getText().toString());
		// A failed next page leaves the footer offering "load more", so the user can try again.
		offline(() -> toEnd(l));
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		assertEquals("加载更多", ((TextView) footer.findViewById(R.id.listview_foot_more)).getText().toString());
		// Back online, the same scroll loads the 11th row.
		toEnd(l);
		AppHost.settle();
		assertEquals(11, data(l).getCount());
		// The refresh listener is private to PullToRefreshListView and is read by reflection to
		// refresh without a gesture.
		PullToRefreshListView.OnRefreshListener refresh = ReflectionHelpers.getField(l, "refreshListener");
		refresh.onRefresh();
		AppHost.settle();
		// A page load is started and a refresh issued before it settles. The result must be the
		// first page alone (10 rows), not the page added on top.
		toEnd(l);
		refresh.onRefresh();
		AppHost.settle();
		assertEquals(10, data(l).getCount());
	}

	/** Scrolls the list to its footer and lets the scroll stop there. */
	private static void toEnd(ListView l) {
		// Selecting the last position brings the footer into view, and pass lets the layout catch
		// up.
		l.setSelection(l.getCount() - 1);
		AppHost.pass(100);
		// mOnScrollListener is AbsListView's private listener field. Reporting SCROLL_STATE_IDLE
		// runs the list's load-more check as if a scroll had stopped at the end.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(l, "mOnScrollListener");
		listener.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The app's requests fail, as without a network, while the action runs and its tasks end. */
	private static void offline(Runnable action) {
		// Port 1 makes the app's connections fail. settle runs inside the try so that tasks
		// started by the action end while it still applies, and finally restores the server's port
		// even when an assertion fails.
		System.setProperty("standin.port", "1");
		try {
			action.run();
			AppHost.settle();
		} finally {
			System.setProperty("standin.port", String.valueOf(AppHost.server().port()));
		}
	}

	/** What the plain threads that the action starts throw before they end. */
	private static List<Throwable> thrownBy(Runnable action) throws InterruptedException {
		// Threads alive before the action are excluded from the join below.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Vector because the handler adds from the failing threads, not the test thread.
		List<Throwable> thrown = new Vector<>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		action.run();
		// Threads are waited on only if they are new and carry the default "Thread-" name, each
		// for up to 10000 ms.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
		Thread.setDefaultUncaughtExceptionHandler(old);
		return thrown;
	}

	/** The result code the screen had when it first finished, which is what its caller receives. */
	static int resultAtFinish;

	/**
	 * The finish overrides record the code at the first call only. isFinishing is already true on
	 * a repeat call, so the earlier value is kept.
	 */
	public static class Letters extends MyLetterActivity {
		@Override
		public void finish() {
			resultAtFinish = isFinishing() ? resultAtFinish : shadowOf(this).getResultCode();
			super.finish();
		}
	}

	public static class Notices extends MyNoticeActivity {
		@Override
		public void finish() {
			resultAtFinish = isFinishing() ? resultAtFinish : shadowOf(this).getResultCode();
			super.finish();
		}
	}

	/** Logs 王医生 in from the logged-out centre through LoginActivity; the centre then opens the logged-in one. */
	private static MemberLoginedActivity logIn() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		IntentForResult open = click(member, R.id.tv_member_login);
		LoginActivity login = (LoginActivity) open(open.intent, LoginActivity.class);
		type(login, R.id.act_login_user_name, "王医生");
		type(login, R.id.edt_login_pwd, "123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		// Login finishes after its background request, so the test waits before passing the login
		// result to the centre.
		assertTrue(AppHost.waitFor(login::isFinishing));
		// Given the login result, the logged-out centre starts MemberLoginedActivity, which is
		// taken from its started intents.
		shadowOf(member).receiveResult(open.intent, shadowOf(login).getResultCode(), null);
		MemberLoginedActivity centre = (MemberLoginedActivity) open(shadowOf(member).getNextStartedActivity(), MemberLoginedActivity.class);
		// The name appears only after the logged-in centre's own load.
		assertTrue(AppHost.waitFor(() -> "王医生".equals(text(centre, R.id.tv_member_logined_name))));
		return centre;
	}

	/** Favourites as the hospital, expert and news screens store them. */
	private static void favourites() {
		// All three rows use oid 1. objectType 1, 2 and 3 give a hospital, an expert and a news
		// item, and the type 2 name joins the hospital and expert with '-'.
		String sql = "INSERT INTO favorite(oid,objectname,objectType,favoriteName,createTime) VALUES(?,?,?,?,?)";
		askdoc(sql, "1", "京华皮肤病医院", "1", "医院", "2024-06-01 09:00:00");
		askdoc(sql, "1", "京华皮肤病医院-王建国", "2", "专家", "2024-06-01 09:05:00");
		askdoc(sql, "1", "京华皮肤病医院开展白癜风义诊", "3", "说吧", "2024-06-01 09:10:00");
	}

	/** Two consults (category 1) and one record of another category, as the hospital screens store them. */
	private static void consults() {
		// zixunleibie is the category. The third row, with category 2, never appears in the
		// consult lists.
		String sql = "INSERT INTO zixuninfo(oid,zixunleibie,zixuntime,zixunyiyuan) values(?,?,?,?)";
		askdoc(sql, "1", "1", "2024-06-01 10:00:00", "京华皮肤病医院");
		askdoc(sql, "3", "1", "2024-06-02 10:00:00", "羊城皮肤专科医院");
		askdoc(sql, "2", "2", "2024-06-03 10:00:00", "北城综合医院");
	}

	/**
	 * Adds one unread server message. The from and to arguments become userid and touserid. The
	 * tests use type "0" for notices and "1" for letters.
	 */
	private void message(String id, String type, String from, String to, String topicid, String content, String time) {
		server.rows("messages").add(new HashMap<>(Map.of("messageid", id, "type", type, "userid", from, "touserid", to,
				"topicid", topicid, "content", content, "addtime", time, "isread", "0")));
	}

	/** A PIN an earlier session turned on. */
	private static void lockWith(String pin) {
		// Writes straight to the user row with mid '0', the same row pinRow reads.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/userinfo.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE user SET privatepwd=?, isopenprivatepwd='1' WHERE mid='0'", new Object[] { pin });
		db.close();
	}

	/**
	 * Each of the four fields gets one digit, so pin needs at least four characters or substring
	 * throws.
	 */
	private static void enterPin(SettingPrivatePwdActivity a, String pin) {
		int[] ids = { R.id.edt_setting_private_pwd_one, R.id.edt_setting_private_pwd_two, R.id.edt_setting_private_pwd_three,
				R.id.edt_setting_private_pwd_four };
		for (int i = 0; i < 4; i++) {
			type(a, ids[i], pin.substring(i, i + 1));
		}
	}

	/**
	 * Returns {privatepwd, isopenprivatepwd} of the user row with mid '0' and fails if the row is
	 * missing.
	 */
	private static String[] pinRow() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/userinfo.db", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT privatepwd, isopenprivatepwd FROM user WHERE mid='0'", null)) {
			assertTrue(c.moveToFirst());
			return new String[] { c.getString(0), c.getString(1) };
		} finally {
			db.close();
		}
	}

	/**
	 * Opens and closes the database around each statement, so no handle stays open while the app
	 * uses the file.
	 */
	private static void askdoc(String sql, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/iaskdocnew.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL(sql, args);
		db.close();
	}

	/**
	 * Returns the first column of each row, in the query's order.
	 */
	private static List<String> column(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/iaskdocnew.db", null, SQLiteDatabase.OPEN_READONLY);
		List<String> r = new ArrayList<>();
		try (Cursor c = db.rawQuery(sql, null)) {
			while (c.moveToNext()) {
				r.add(c.getString(0));
			}
		} finally {
			db.close();
		}
		return r;
	}

	/**
	 * Checks that the intent targets cls and builds cls with that intent so its extras arrive.
	 * After settling its loads, it clears the started list so that getNextStartedActivity only
	 * sees activities started after this point.
	 */
	private static Activity open(Intent intent, Class<? extends Activity> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		AppHost.settle();
		shadowOf(a).clearNextStartedActivities();
		return a;
	}

	/**
	 * Returns the next activity started for result, which is null when the click started none.
	 */
	private static IntentForResult click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The list's own adapter (without the pull header and the footer). */
	private static ListAdapter data(ListView l) {
		ListAdapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Row i as the list's adapter draws it (with its listeners). */
	private static View row(ListView l, int i) {
		return data(l).getView(i, null, l);
	}

	private static String rowText(ListView l, int i, int id) {
		return ((TextView) row(l, i).findViewById(id)).getText().toString();
	}

	/** The index of the row whose view id shows the text; fails when no row does. */
	private static int indexOf(ListView l, int id, String s) {
		return indexOf(l, id, s, true);
	}

	private static int indexOf(ListView l, int id, String s, boolean present) {
		for (int i = 0; i < data(l).getCount(); i++) {
			if (s.equals(rowText(l, i, id))) {
				return i;
			}
		}
		assertFalse("no row shows " + s, present);
		return -1;
	}

	/** The list on the screen (e.g. a ViewPager page) whose adapter is of the given type. */
	private static ListView listWith(Activity a, Class<?> adapterType) {
		// Breadth-first from the decor view; the first list whose unwrapped adapter matches is
		// returned.
		ArrayDeque<View> views = new ArrayDeque<>(List.of(a.getWindow().getDecorView()));
		while (!views.isEmpty()) {
			View v = views.poll();
			if (v instanceof ListView && adapterType.isInstance(data((ListView) v))) {
				return (ListView) v;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					views.add(((ViewGroup) v).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no list with " + adapterType.getSimpleName());
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
