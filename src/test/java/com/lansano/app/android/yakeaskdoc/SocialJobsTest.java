/*
 * Robolectric tests for the social screens reached from a community group: another user's space,
 * the follow and blacklist menu, reporting, private letters, and lists of a user's topics,
 * replies, follows and fans. Navigation and reading helpers and the topic titles T1 to T3 are
 * shared from CommunityJobsTest; this class adds only space() and the menu helpers. Each test gets
 * a fresh server from AppHost.prepare(), and a test that needs a signed-in user calls signIn after
 * home() and before it opens the space. The checks compare the screens with the server's follows,
 * blacks, reports and messages tables, which pairs() reads as userid|touserid.
 */
package com.lansano.app.android.yakeaskdoc;

import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.T1;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.T2;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.T3;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.build;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.click;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.clickRow;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.group;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.home;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.last;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.popupButton;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.row;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.signIn;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.text;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.texts;
import static com.lansano.app.android.yakeaskdoc.CommunityJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.GroupDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyFriendActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyLetterActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyReplyActivity;
import com.lansano.app.android.yakeaskdoc.ui.MyTopicActivity;
import com.lansano.app.android.yakeaskdoc.ui.ReportUserActivity;
import com.lansano.app.android.yakeaskdoc.ui.SendLetterActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.UserSpaceActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Another user's space, follow, blacklist, report, letters, a user's topics, replies, follows and fans. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	private StandInServer server;

	@Before
	public void install() {
		// A fresh server per test, so follows, blacklist entries, reports and letters from one
		// test never reach another.
		server = AppHost.prepare();
	}

	@Test
	public void anotherUsersSpace() {
		UserSpaceActivity space = space(home());
		assertEquals("王医生的主页", text(space, R.id.tv_user_space_title));
		// joined() puts the fields together in the order of their ids, so one assertion covers the
		// whole header.
		assertEquals("王医生|男|等级：认证医生|北京市", joined(space, R.id.tv_user_space_name, R.id.tv_user_space_sex,
				R.id.tv_user_space_grade, R.id.tvuser_space_city));
		assertEquals("关注0|粉丝1|发布2|回复1|话题(2)|回复(1)", joined(space, R.id.tv_user_space_followed, R.id.tv_user_space_fans,
				R.id.tv_user_space_publish, R.id.tv_user_space_collect, R.id.tv_user_space_topic, R.id.tv_user_space_reply));
		// The space's short topic list shows T3 before T1, the same order the full topic list uses
		// below.
		assertEquals(List.of(T3, T1), items(space, R.id.ll_user_space_topic));
		assertEquals(List.of(T2), items(space, R.id.ll_user_space_reply));
	}

	@Test
	public void followAndUnfollow() {
		UserSpaceActivity space = signedInSpace();
		assertEquals("+关注", text(space, R.id.tv_user_space_follow));
		userMenu(space, R.id.tv_black_dialog_follow).performClick();
		AppHost.settle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("已关注", text(space, R.id.tv_user_space_follow));
		// The existing 2|1 row stays, and following adds 3|1 from the signed-in user, id 3, to
		// user 1.
		assertEquals(List.of("2|1", "3|1"), pairs("follows"));
		userMenu(space, R.id.tv_black_dialog_follow).performClick();
		AppHost.settle();
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals("+关注", text(space, R.id.tv_user_space_follow));
		// Unfollowing removes only the signed-in user's row.
		assertEquals(List.of("2|1"), pairs("follows"));
	}

	@Test
	public void blacklistAndUnblacklist() {
		UserSpaceActivity space = signedInSpace();
		// The first button of the bottom menu reads as add, and after the click it reads as
		// remove, so its label gives the current state.
		blacklist(space, "加入黑名单");
		assertEquals("成功加入黑名单", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, space.findViewById(R.id.iv_user_space_hasblack).getVisibility());
		assertEquals(List.of("3|1"), pairs("blacks"));
		blacklist(space, "移出黑名单");
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, space.findViewById(R.id.iv_user_space_hasblack).getVisibility());
		assertEquals(List.of(), pairs("blacks"));
	}

	@Test
	public void reportAUser() {
		UserSpaceActivity space = signedInSpace();
		userMenu(space, R.id.tv_black_dialog_black).performClick();
		// The report entry is the bottom menu's second button.
		View report = popupButton(R.id.btn_pick_photo);
		assertEquals("举报该用户", ((TextView) report).getText().toString());
		report.performClick();
		ReportUserActivity screen = build(ReportUserActivity.class, shadowOf(space).getNextStartedActivity());
		assertEquals("举报用户：王医生", text(screen, R.id.tv_report_user_name));
		screen.findViewById(R.id.tv_common_right).performClick();
		// Empty content is rejected before any request is sent, and the screen stays open.
		assertEquals("请输入举报内容！", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edt_report_user_content, "私信推销药品");
		screen.findViewById(R.id.tv_common_right).performClick();
		AppHost.settle();
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		Map<String, String> row = last("reports");
		// The report names the reported user (1), the reporter (3) and the typed text.
		assertEquals("1|3|私信推销药品", row.get("userid") + "|" + row.get("reporter") + "|" + row.get("content"));
	}

	@Test
	public void sendALetter() {
		UserSpaceActivity space = signedInSpace();
		SendLetterActivity letter = build(SendLetterActivity.class, click(space, R.id.tv_user_space_letter));
		type(letter, R.id.edt_send_letter_content, "王医生您好，想预约周三的门诊。");
		letter.findViewById(R.id.tv_send_letter_send).performClick();
		AppHost.settle();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(letter.isFinishing());
		// The receiver logs in and finds it among his letters.
		signIn("王医生", "123456");
		MyLetterActivity letters = build(MyLetterActivity.class, new Intent(space, MyLetterActivity.class));
		ListView list = letters.findViewById(R.id.lv_my_letter);
		assertEquals(List.of("王医生您好，想预约周三的门诊。"), texts(list, R.id.tv_letter_item_content));
		// The sender's name appears on the received letter.
		assertEquals("阿强", texts(list, R.id.tv_letter_item_name).get(0));
	}

	@Test
	public void aUsersTopicsAndReplies() {
		UserSpaceActivity space = space(home());
		MyTopicActivity topics = build(MyTopicActivity.class, click(space, R.id.tv_user_space_publish));
		assertEquals("TA的话题", text(topics, R.id.tv_common_title));
		ListView list = topics.findViewById(R.id.lv_my_topic);
		assertEquals(List.of(T3, T1), texts(list, R.id.tv_group_del_item_name));
		// Row 0 is not a topic, so row 1 is the first one; its intent carries topicid 3.
		clickRow(list, 1);
		Intent next = shadowOf(topics).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("topicid"));
		MyReplyActivity replies = build(MyReplyActivity.class, click(space, R.id.tv_user_space_collect));
		assertEquals("TA的回复", text(replies, R.id.tv_common_title));
		assertEquals(List.of(T2), texts(replies.findViewById(R.id.lv_my_reply), R.id.tv_group_del_item_name));
	}

	@Test
	public void aUsersFollowsAndFans() {
		UserSpaceActivity space = space(home());
		MyFriendActivity fans = build(MyFriendActivity.class, click(space, R.id.tv_user_space_fans));
		assertEquals("TA的粉丝", text(fans, R.id.tv_common_title));
		ListView list = fans.findViewById(R.id.lv_my_friend);
		assertEquals(List.of("小李"), texts(list, R.id.tv_user_item_name));
		// Position 0 is a header, 1 is the only fan, and 2 is the footer showing the total.
		assertEquals("共1位", text(row(list, 2), R.id.listview_foot_more));
		clickRow(list, 1);
		UserSpaceActivity li = build(UserSpaceActivity.class, shadowOf(fans).getNextStartedActivity());
		assertEquals("小李的主页", text(li, R.id.tv_user_space_title));
		MyFriendActivity follows = build(MyFriendActivity.class, click(li, R.id.tv_user_space_followed));
		assertEquals("TA的关注", text(follows, R.id.tv_common_title));
		assertEquals(List.of("王医生"), texts(follows.findViewById(R.id.lv_my_friend), R.id.tv_user_item_name));
	}

	@Test
	public void notLoggedIn_userSpaceShowsLoginToast() {
		UserSpaceActivity space = space(home());
		space.findViewById(R.id.tv_user_space_letter).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		space.findViewById(R.id.tv_user_space_follow).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Without a login neither tap starts a screen or opens the follow menu.
		assertNull(shadowOf(space).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void letter_notToYourselfNorToABlacklistedUser() {
		HomeActivity home = home();
		signIn("小李", "123456");
		UserSpaceActivity space = space(home);
		MyFriendActivity fans = build(MyFriendActivity.class, click(space, R.id.tv_user_space_fans));
		// Signed in as the space owner's only fan, the user finds himself in that fan list and is
		// refused a letter to himself.
		row(fans.findViewById(R.id.lv_my_friend), 1).findViewById(R.id.tv_user_item_send).performClick();
		assertEquals("不能给自己发私信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(fans).getNextStartedActivity());

		blacklist(space, "加入黑名单");
		SendLetterActivity letter = build(SendLetterActivity.class, click(space, R.id.tv_user_space_letter));
		type(letter, R.id.edt_send_letter_content, "还在吗？");
		letter.findViewById(R.id.tv_send_letter_send).performClick();
		AppHost.settle();
		assertEquals("对方已被你加入黑名单。不能发送私信", ShadowToast.getTextOfLatestToast());
		// A letter to a blacklisted user is refused on send, the screen stays open and the
		// messages table keeps only its single earlier row.
		assertFalse(letter.isFinishing());
		assertEquals(1, server.rows("messages").size());
	}

	/** The group's topic list → the avatar of 王医生's pinned topic → his space. */
	private static UserSpaceActivity space(HomeActivity home) {
		GroupDetailActivity group = group(home);
		ListView list = group.findViewById(R.id.lv_group_detail);
		// Row 2 is taken to be the pinned topic, and tapping its avatar opens the author's space.
		row(list, 2).findViewById(R.id.iv_group_del_item_icon).performClick();
		return build(UserSpaceActivity.class, shadowOf(group).getNextStartedActivity());
	}

	private static UserSpaceActivity signedInSpace() {
		HomeActivity home = home();
		// Signing in before the space opens means the space loads with the follow and blacklist
		// state of this user.
		signIn("阿强", "654321");
		return space(home);
	}

	/** The follow button → its menu → the item. */
	private static View userMenu(UserSpaceActivity space, int item) {
		// For a signed-in user the follow button opens a popup menu, and popupButton looks the
		// item up in it.
		space.findViewById(R.id.tv_user_space_follow).performClick();
		return popupButton(item);
	}

	/** Menu → the blacklist item → the bottom menu's first button, which must read as the label given. */
	private static void blacklist(UserSpaceActivity space, String label) {
		userMenu(space, R.id.tv_black_dialog_black).performClick();
		View button = popupButton(R.id.btn_take_photo);
		assertEquals(label, ((TextView) button).getText().toString());
		button.performClick();
		// Settles so the blacklist request, the toast and the refreshed icon are all done before
		// the caller checks them.
		AppHost.settle();
	}

	private static String joined(UserSpaceActivity a, int... ids) {
		List<String> l = new ArrayList<>();
		for (int id : ids) {
			l.add(text(a, id));
		}
		return String.join("|", l);
	}

	/** Titles of the rows in one of the space's short lists. */
	private static List<String> items(UserSpaceActivity a, int layout) {
		ViewGroup g = a.findViewById(layout);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Each child of the layout is one row, and its title is read through the text(View,
			// id) helper.
			l.add(text(g.getChildAt(i), R.id.tv_user_space_item_name));
		}
		return l;
	}

	private List<String> pairs(String table) {
		List<String> l = new ArrayList<>();
		for (Map<String, String> r : server.rows(table)) {
			// Rows are listed in the server's table order, each as userid|touserid.
			l.add(r.get("userid") + "|" + r.get("touserid"));
		}
		return l;
	}
}
