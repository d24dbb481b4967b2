/*
 * Drives the community screens from a first launch through home, the group list, search, topic
 * detail, replies, favourites and posting, against the StandInServer that AppHost.prepare resets
 * before each test. The shared static steps at the end build each activity, then settle the main
 * looper and background tasks, so a test can read views right after a click. Results are passed
 * between screens by hand with receiveResult, and outcomes are checked in the server's rows, in
 * toasts and in the list adapters. List positions include header rows, so reply and topic rows
 * start after them, and texts() leaves header and footer rows out.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.GroupDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.LoginActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberLoginedActivity;
import com.lansano.app.android.yakeaskdoc.ui.SearchActivity;
import com.lansano.app.android.yakeaskdoc.ui.SendTopicActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.TopicReplyActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group's topics, search, a topic and its replies, favourites, posting, replying, likes, pictures. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
	/**
	 * Titles of the group's seeded topics, used to find and order rows.
	 */
	static final String T1 = "【置顶】皮肤健康圈发帖须知", T2 = "脸上长痘痘怎么办啊", T3 = "白癜风早期有哪些表现";
	private StandInServer server;

	@Before
	public void install() {
		server = AppHost.prepare();
	}

	@Test
	public void groupTopicsAndSort() {
		// The third topic gets the latest activity time, so the default order puts it right after
		// the pinned topic.
		server.rows("topics").get(2).put("uptime", "2024-06-01 08:00:00"); // topic 3 has the latest reply
		GroupDetailActivity group = group();
		ListView list = group.findViewById(R.id.lv_group_detail);
		// Position 1 of the adapter is the group header, with name, member count and topic count.
		View header = list.getAdapter().getView(1, null, list);
		assertEquals("皮肤健康圈", text(header, R.id.tv_group_detail_name));
		assertEquals("成员 3", text(header, R.id.tv_group_detail_member));
		assertEquals("话题 3", text(header, R.id.tv_group_detail_topic));
		assertEquals(List.of(T1, T3, T2), texts(list, R.id.tv_group_del_item_name));
		// The newest-posted sort orders by creation, so the second topic comes before the third
		// here.
		sort(group, R.id.rb_topic_type_new_send);
		assertEquals("最新发布", text(group, R.id.tv_common_title));
		assertEquals(List.of(T1, T2, T3), texts(list, R.id.tv_group_del_item_name));
		sort(group, R.id.rb_topic_type_only_good);
		assertEquals(List.of(T1, T3), texts(list, R.id.tv_group_del_item_name));
		// In the good-only sort both rows are good; only the pinned one also carries the top mark.
		assertEquals(List.of("顶 精", "精"), texts(list, R.id.tv_group_del_item_istop));
		group.onRefresh(); // pull to refresh keeps the sort
		AppHost.settle();
		assertEquals(List.of(T1, T3), texts(list, R.id.tv_group_del_item_name));
		// Position 3 is the second topic row (positions 0 and 1 come before the rows), which in
		// this sort is topic 3.
		clickRow(list, 3);
		Intent next = shadowOf(group).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("topicid"));
	}

	@Test
	public void groupTopics_failedLoadsKeepTheListAndPages() {
		// Nine copies of the second seeded topic with ids 5 to 13 join the group's three topics,
		// making twelve: a first page of ten and a second of two.
		for (int i = 5; i <= 13; i++) { // twelve topics in the group: two pages
			Map<String, String> t = new LinkedHashMap<>(server.rows("topics").get(1));
			t.putAll(Map.of("topicid", "" + i, "title", "话题" + i));
			server.rows("topics").add(t);
		}
		GroupDetailActivity group = group();
		ListView list = group.findViewById(R.id.lv_group_detail);
		Map<String, String> t3 = server.rows("topics").get(2);
		t3.put("uptime", null); // the server fails on the next page
		// The last adapter position is the footer, which asks for the next page; this request
		// fails, and the progress view must be hidden again.
		clickRow(list, list.getAdapter().getCount() - 1); // the footer
		assertEquals(View.GONE, group.findViewById(R.id.listview_foot_progress).getVisibility());
		t3.put("uptime", "2024-04-20 14:00:00");
		clickRow(list, list.getAdapter().getCount() - 1); // the footer
		// After the retry both pages are loaded: 10 + 2 = 12 rows.
		assertEquals(12, texts(list, R.id.tv_group_del_item_name).size());
		group.findViewById(R.id.tv_common_title).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // the menu closed on the same sort
		clickRow(list, list.getAdapter().getCount() - 1); // the footer
		// Closing the menu without changing the sort must not reload, and a footer click at the
		// end must not add rows.
		assertEquals(12, texts(list, R.id.tv_group_del_item_name).size());
		t3.put("uptime", null);
		group.onRefresh(); // a failed refresh
		AppHost.settle();
		t3.put("uptime", "2024-04-20 14:00:00");
		clickRow(list, list.getAdapter().getCount() - 1); // the footer
		// The failed refresh kept all twelve rows, and the footer still adds none.
		assertEquals(12, texts(list, R.id.tv_group_del_item_name).size());
		group.findViewById(R.id.tv_common_title).performClick();
		popupButton(R.id.rb_topic_type_new_send).performClick();
		// Makes the list lay out again before settling, so it is already laid out when the rows of
		// the new sort arrive.
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1); // laid out before the rows come
		AppHost.settle();
		// A new sort loads only the first page of ten.
		assertEquals(10, texts(list, R.id.tv_group_del_item_name).size());
	}

	@Test
	public void searchWithHistory() {
		GroupDetailActivity group = group();
		Intent open = click(group, R.id.iv_group_detail_search);
		// Each search starts SearchActivity from the same intent and must finish it after a word
		// is sent.
		search(open, "白癜风");
		search(open, "头皮白癜风"); // ends with another entry, which must not cut it
		SearchActivity search = search(open, "痘");
		// SearchActivity answers with code 13; passing its result intent back makes the group show
		// only matching topics.
		assertEquals(13, shadowOf(search).getResultCode());
		shadowOf(group).receiveResult(open, 13, shadowOf(search).getResultIntent());
		AppHost.settle();
		assertEquals(List.of(T2), texts(group.findViewById(R.id.lv_group_detail), R.id.tv_group_del_item_name));

		search = build(SearchActivity.class, open);
		ListView history = search.findViewById(R.id.lv_search);
		// History is newest first.
		assertEquals(List.of("痘", "头皮白癜风", "白癜风"), texts(history, R.id.tv_search_wd));
		// Position 3 is the footer row, below the three entries; clicking it must not send a
		// search.
		clickRow(history, 3); // the footer row, beside its clear button
		assertFalse(search.isFinishing());
		clickRow(history, 2);
		assertEquals("白癜风", shadowOf(search).getResultIntent().getStringExtra("wd"));
		// Picking an entry moves it to the front of the stored comma-separated list, which ends in
		// a comma.
		assertEquals("白癜风,痘,头皮白癜风,", history(search));

		search = build(SearchActivity.class, open);
		history = search.findViewById(R.id.lv_search);
		// Each row's delete icon removes that word from the list and from the stored preference.
		row(history, 0).findViewById(R.id.iv_search_del).performClick();
		assertEquals(List.of("痘", "头皮白癜风"), texts(history, R.id.tv_search_wd));
		assertEquals("痘,头皮白癜风,", history(search));
		// With two entries left, position 2 is the footer, whose button clears the whole history.
		row(history, 2).findViewById(R.id.btn_search).performClick();
		assertEquals(List.of(), texts(history, R.id.tv_search_wd));
		assertEquals("", history(search));
	}

	@Test
	public void readTopicPageByPage() {
		// Nine more replies to topic 2, written at 08:14 through 08:22, bring it to twelve
		// replies: ten on page 1 and two on page 2.
		for (int i = 4; i <= 12; i++) {
			addReply("2", "3", "第" + i + "条", "2024-05-04 08:" + (10 + i) + ":00");
		}
		TopicDetailActivity detail = topic(T2);
		ListView list = detail.findViewById(R.id.lv_topic_detail);
		// Position 0 is the topic header, with title, author and content.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(T2, text(header, R.id.tv_topic_detail_title));
		assertEquals("小李", text(header, R.id.tv_topic_detail_user_name));
		assertEquals("最近脸上一直长痘，求推荐医生。", text(header, R.id.tv_topic_detail_content));
		assertEquals("1/2页", text(detail, R.id.tv_topic_detail_page));
		List<String> replies = texts(list, R.id.tv_topic_detail_reply_content);
		assertEquals(10, replies.size());
		assertEquals("建议先到皮肤科面诊。", replies.get(0));
		// Row 3 is the third reply, which quotes the first; the header takes row 0.
		assertEquals("引用王医生:  建议先到皮肤科面诊。", text(row(list, 3), R.id.tv_topic_detail_reply_cite));

		detail.findViewById(R.id.tv_topic_detail_next).performClick();
		AppHost.settle();
		assertEquals("2/2页", text(detail, R.id.tv_topic_detail_page));
		assertEquals(List.of("第11条", "第12条"), texts(list, R.id.tv_topic_detail_reply_content));
		// Floor numbers keep counting across pages: the two replies on page 2 are floors 11 and
		// 12.
		assertEquals(List.of("11楼", "12楼"), texts(list, R.id.tv_topic_detail_reply_user_seat));
		detail.findViewById(R.id.tv_topic_detail_prev).performClick();
		AppHost.settle();
		assertEquals("1/2页", text(detail, R.id.tv_topic_detail_page));
		assertEquals("建议先到皮肤科面诊。", texts(list, R.id.tv_topic_detail_reply_content).get(0));

		// only the author's replies
		header.findViewById(R.id.tv_topic_detail_only_author).performClick();
		AppHost.settle();
		assertEquals("1/1页", text(detail, R.id.tv_topic_detail_page));
		assertEquals(List.of("谢谢医生！"), texts(list, R.id.tv_topic_detail_reply_content));
	}

	@Test
	public void favouriteAndUnfavourite() {
		TopicDetailActivity detail = topic(T2);
		// The favourite button without a login shows a toast and starts the login screen; logIn
		// then hands the login's answer back to the topic.
		Intent login = click(detail, R.id.tv_common_right);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		logIn(detail, login, "阿强", "654321");
		// The favourite popup uses the same button ids as the photo popup: the first adds, the
		// second removes.
		favouriteMenu(detail, R.id.btn_take_photo);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Each entry is userid|topicid: user 3 saved topic 2.
		assertEquals(List.of("3|2"), favs());
		favouriteMenu(detail, R.id.btn_take_photo);
		// Adding the same topic again is refused with a toast, and no second row is added.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		favouriteMenu(detail, R.id.btn_pick_photo);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of(), favs());
	}

	@Test
	public void postTopicWithAndWithoutPhoto() throws IOException {
		GroupDetailActivity group = group();
		// The post button is hidden while logged out.
		assertEquals(View.GONE, group.findViewById(R.id.tv_common_right).getVisibility());
		signIn("阿强", "654321");
		// The button stays hidden; its click handler opens the screen as the code allows.
		Intent send = click(group, R.id.tv_common_right);
		// The send screen receives the group's id.
		assertEquals("1", send.getStringExtra("groupid"));
		SendTopicActivity plain = build(SendTopicActivity.class, send);
		post(plain, "孩子湿疹反复发作怎么办", "宝宝八个月，湿疹反复，擦药就好，停药又起。");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, shadowOf(plain).getResultCode());
		Map<String, String> topic = last("topics");
		// Fields joined as group|user|title|content|picture; a post without a photo has no
		// picaddr.
		assertEquals("1|3|孩子湿疹反复发作怎么办|宝宝八个月，湿疹反复，擦药就好，停药又起。|",
				topic.get("groupid") + "|" + topic.get("userid") + "|" + topic.get("title") + "|" + topic.get("content") + "|"
						+ topic.getOrDefault("picaddr", ""));

		SendTopicActivity withPhoto = build(SendTopicActivity.class, send);
		byte[] jpeg = pickPhoto(withPhoto, R.id.iv_send_topic_photo, R.id.btn_pick_photo);
		post(withPhoto, "晒后皮肤发红脱皮", "海边玩了一天，后背发红脱皮，请问怎么护理？");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		topic = last("topics");
		assertEquals("晒后皮肤发红脱皮", topic.get("title"));
		assertArrayEquals(jpeg, server.file(topic.get("picaddr")));
		// The size is that of the 40x30 bitmap which jpeg() writes.
		assertEquals("40x30", topic.get("pic_bwidth") + "x" + topic.get("pic_bheight"));

		List<String> titles = texts(group().findViewById(R.id.lv_group_detail), R.id.tv_group_del_item_name);
		// In the reloaded group, both new topics come right after the pinned one, newest first.
		assertEquals(List.of(T1, "晒后皮肤发红脱皮", "孩子湿疹反复发作怎么办"), titles.subList(0, 3));
	}

	@Test
	public void replyAndQuoteWithAndWithoutPhoto() throws IOException {
		TopicDetailActivity detail = topic(T2);
		Intent login = click(detail, R.id.tv_topic_detail_reply_topic);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		logIn(detail, login, "阿强", "654321");
		// Once logged in, the same button opens the reply screen instead of the login.
		Intent open = click(detail, R.id.tv_topic_detail_reply_topic);
		TopicReplyActivity reply = build(TopicReplyActivity.class, open);
		assertEquals("回复： 小李", text(reply, R.id.edt_reply_topic_title));
		sendReply(reply, "多喝水，少熬夜。");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// Fields are topic|user|content|quote|picture: a plain reply quotes nothing ("0") and has
		// no picture.
		assertEquals("2|3|多喝水，少熬夜。|0|", replyRow(last("replies")));
		shadowOf(detail).receiveResult(open, 6, null);
		AppHost.settle();
		ListView list = detail.findViewById(R.id.lv_topic_detail);
		// Row 4 comes after the header and the three seeded replies, so it is the new reply.
		assertEquals("多喝水，少熬夜。", text(row(list, 4), R.id.tv_topic_detail_reply_content));

		row(list, 1).findViewById(R.id.tv_topic_detail_reply).performClick();
		Intent quote = shadowOf(detail).getNextStartedActivity();
		// Replying from the first reply row passes that reply's id as referid.
		assertEquals("1", quote.getStringExtra("referid"));
		TopicReplyActivity quoting = build(TopicReplyActivity.class, quote);
		quoting.findViewById(R.id.iv_reply_topic_photo).performClick();
		popupButton(R.id.btn_take_photo).performClick();
		Intent capture = shadowOf(quoting).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera intent's output file gets a JPEG; answering RESULT_OK then makes the app
		// start a crop.
		jpeg(capture);
		shadowOf(quoting).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(quoting).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped file is what gets uploaded, so its bytes are the ones compared.
		byte[] jpeg = jpeg(crop);
		shadowOf(quoting).receiveResult(crop, Activity.RESULT_OK, null);
		sendReply(quoting, "同意王医生的建议。");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> quoted = last("replies");
		assertEquals("2|3|同意王医生的建议。|1|" + quoted.get("picaddr"), replyRow(quoted));
		assertArrayEquals(jpeg, server.file(quoted.get("picaddr")));
		shadowOf(detail).receiveResult(quote, 6, null);
		AppHost.settle();
		// Row 5 is the quoting reply, with the cited text and a picture mark.
		View last = row(list, 5);
		assertEquals("引用王医生:  建议先到皮肤科面诊。", text(last, R.id.tv_topic_detail_reply_cite));
		assertEquals(View.VISIBLE, last.findViewById(R.id.iv_topic_detail_reply_count_img).getVisibility());
	}

	@Test
	public void likeAReply() {
		TopicDetailActivity detail = topic(T2);
		signIn("阿强", "654321");
		ListView list = detail.findViewById(R.id.lv_topic_detail);
		// The first reply starts with 3 likes; one click makes 4, both on screen and on the
		// server.
		assertEquals("3", text(row(list, 1), R.id.tv_topic_detail_reply_praise));
		row(list, 1).findViewById(R.id.tv_topic_detail_reply_praise).performClick();
		AppHost.settle();
		assertEquals("4", text(row(list, 1), R.id.tv_topic_detail_reply_praise));
		assertEquals("4", server.rows("replies").get(0).get("count_love"));
		row(list, 1).findViewById(R.id.tv_topic_detail_reply_praise).performClick();
		AppHost.settle();
		// A second like by the same user is refused, and only one praise row exists.
		assertEquals("您已经赞过该回复！", ShadowToast.getTextOfLatestToast());
		assertEquals("4", text(row(list, 1), R.id.tv_topic_detail_reply_praise));
		assertEquals(1, server.rows("praises").size());
	}

	@Test
	public void enlargePictureAndClose() {
		Map<String, String> topic3 = server.rows("topics").get(2);
		// A picture of 64x128 px is attached to topic 3 on the server, so the header shows it.
		topic3.putAll(Map.of("picaddr", "skin3.png", "pic_bwidth", "64", "pic_bheight", "128"));
		TopicDetailActivity detail = topic(T3);
		View header = ((ListView) detail.findViewById(R.id.lv_topic_detail)).getAdapter().getView(0, null, null);
		View picture = header.findViewById(R.id.iv_topic_detail_pic);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ImageView large = dialog.findViewById(R.id.large_image);
		// a portrait picture is twice as high as the screen is wide
		assertEquals(2 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels, large.getLayoutParams().height);
		// the server's checkered picture, not the plain loading image
		assertTrue(AppHost.waitFor(() -> {
			Bitmap shown = ((BitmapDrawable) large.getDrawable()).getBitmap();
			return shown.getPixel(0, 0) != shown.getPixel(20, 0);
		}));
		((View) large.getParent()).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void notLoggedIn_asksForLogin() {
		TopicDetailActivity detail = topic(T2);
		ListView list = detail.findViewById(R.id.lv_topic_detail);
		// Liking while logged out only shows a toast and starts nothing.
		row(list, 1).findViewById(R.id.tv_topic_detail_reply_praise).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		row(list, 1).findViewById(R.id.tv_topic_detail_reply).performClick();
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Replying while logged out opens the login for a result with request code 12.
		assertEquals(12, login.requestCode);
		AppHost.settle();
		// No like reached the server.
		assertEquals(0, server.rows("praises").size());
	}

	@Test
	public void sendTopic_checksTitleContentAndWords() {
		home();
		signIn("阿强", "654321");
		SendTopicActivity send = build(SendTopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SendTopicActivity.class).putExtra("groupid", "1"));
		// Each row is title, content and expected toast: a short title, short content, and content
		// that the app rejects for a sensitive word.
		String[][] cases = { { "湿疹", "宝宝八个月，湿疹反复发作。", "标题应不少于6个汉字" },
				{ "孩子湿疹反复发作", "湿疹反复", "内容应不少于10个汉字" },
				{ "孩子湿疹反复发作", "哪里能代开发票报销药费？", "您发布的帖子含有敏感词语，请修改" } };
		for (String[] c : cases) {
			post(send, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(send.isFinishing());
		// No case posted: the four seeded topics remain.
		assertEquals(4, server.rows("topics").size());
	}

	// ---------- shared steps (also used by SocialJobsTest) ----------

	/** First launch as a user does it: MainActivity copies the databases, stores the settings and opens HomeActivity. */
	static HomeActivity home() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = null;
		// Up to 20 rounds of 500 ms, skipping any started screen other than HomeActivity.
		for (int i = 0; i < 20 && (next == null || !next.getComponent().getClassName().equals(HomeActivity.class.getName())); i++) {
			AppHost.pass(500);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return build(HomeActivity.class, next);
	}

	/** Home → the community tile → the group's topic list. */
	static GroupDetailActivity group() {
		return group(home());
	}

	static GroupDetailActivity group(HomeActivity home) {
		return build(GroupDetailActivity.class, click(home, R.id.rela_home_community));
	}

	/** The group's topic list → the row with that title → the topic. */
	static TopicDetailActivity topic(String title) {
		GroupDetailActivity group = group();
		ListView list = group.findViewById(R.id.lv_group_detail);
		// texts() counts only topic rows, so the title's index plus the two positions before them
		// is its adapter position; for example, index 1 becomes position 3.
		clickRow(list, texts(list, R.id.tv_group_del_item_name).indexOf(title) + 2);
		return build(TopicDetailActivity.class, shadowOf(group).getNextStartedActivity());
	}

	/** Member centre → log in (what a user does before using the community); the app must be installed. */
	static void signIn(String name, String pwd) {
		MemberActivity member = build(MemberActivity.class, new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class));
		// Logs in from the member screen; a successful login makes it start the logged-in centre,
		// which is checked below.
		logIn(member, click(member, R.id.tv_member_login), name, pwd);
		assertEquals(MemberLoginedActivity.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
	}

	/** Fills and sends the login screen the caller opened, then hands its result back to the caller. */
	static void logIn(Activity caller, Intent login, String name, String pwd) {
		LoginActivity screen = build(LoginActivity.class, login);
		type(screen, R.id.act_login_user_name, name);
		type(screen, R.id.edt_login_pwd, pwd);
		screen.findViewById(R.id.btn_login_submit).performClick();
		assertTrue(AppHost.waitFor(screen::isFinishing));
		// The caller receives the code the login screen finished with, as Android would deliver
		// it.
		shadowOf(caller).receiveResult(login, shadowOf(screen).getResultCode(), null);
		AppHost.settle();
	}

	static <T extends Activity> T build(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		// Settles so that loads started in onCreate or onResume are done before the caller reads
		// views.
		AppHost.settle();
		return a;
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppHost.settle();
		// Returns the plainly started intent, not one started for a result.
		return shadowOf(a).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static View row(ListView list, int position) {
		// Builds a new view for that position each call, so views found through it reflect adapter
		// data, not what is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void clickRow(ListView list, int position) {
		// The row's position doubles as its id.
		list.performItemClick(row(list, position), position, position);
		AppHost.settle();
	}

	/** The texts of that view in every row that has it, top to bottom (header and footer rows have none). */
	static List<String> texts(ListView list, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			// A row without the view, or with it set to GONE, adds nothing.
			if (v instanceof TextView && v.getVisibility() != View.GONE) {
				l.add(((TextView) v).getText().toString());
			}
		}
		return l;
	}

	static View popupButton(int id) {
		// Reads from the popup shown most recently, so the popup must have just been opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Writes a real small JPEG where the photo intent asks the picture to go (PhotoHelper's imageUri). */
	static byte[] jpeg(Intent photo) throws IOException {
		Uri out = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 40x30 single-colour bitmap; its JPEG bytes are both written to the file and returned
		// for comparison.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 90));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			file.write(bytes.toByteArray());
		}
		return bytes.toByteArray();
	}

	/** Photo icon → the popup's button → the gallery/camera answers with a picture. */
	static byte[] pickPhoto(Activity a, int icon, int button) throws IOException {
		a.findViewById(icon).performClick();
		popupButton(button).performClick();
		// The started intent's EXTRA_OUTPUT says where the picture must go before RESULT_OK is
		// answered.
		Intent pick = shadowOf(a).getNextStartedActivity();
		byte[] jpeg = jpeg(pick);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, null);
		return jpeg;
	}

	static Map<String, String> last(String table) {
		List<Map<String, String>> rows = AppHost.server().rows(table);
		// Rows are appended, so the last row is the one most recently created.
		return rows.get(rows.size() - 1);
	}

	static void addReply(String topicid, String userid, String content, String time) {
		Map<String, String> r = new LinkedHashMap<>();
		// The id is the row count plus one; for example, with three replies the next id is 4.
		r.putAll(Map.of("replyid", String.valueOf(AppHost.server().rows("replies").size() + 1), "topicid", topicid, "userid", userid,
				"content", content, "quote", "0", "addtime", time, "count_love", "0"));
		AppHost.server().rows("replies").add(r);
	}

	private static void sort(GroupDetailActivity group, int id) {
		group.findViewById(R.id.tv_common_title).performClick();
		popupButton(id).performClick();
		AppHost.settle();
	}

	private static SearchActivity search(Intent open, String word) {
		SearchActivity search = build(SearchActivity.class, open);
		type(search, R.id.edt_search_wd, word);
		search.findViewById(R.id.tv_search).performClick();
		assertTrue(search.isFinishing());
		return search;
	}

	private static String history(Activity a) {
		// The history is kept in the search_history preferences as one comma-separated string.
		return a.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", "");
	}

	private static void favouriteMenu(TopicDetailActivity detail, int button) {
		detail.findViewById(R.id.tv_common_right).performClick();
		popupButton(button).performClick();
		AppHost.settle();
	}

	private static List<String> favs() {
		List<String> l = new ArrayList<>();
		for (Map<String, String> f : AppHost.server().rows("favs")) {
			l.add(f.get("userid") + "|" + f.get("topicid"));
		}
		return l;
	}

	private static void post(SendTopicActivity send, String title, String content) {
		type(send, R.id.edt_send_topic_title, title);
		type(send, R.id.edt_send_topic_content, content);
		send.findViewById(R.id.tv_send_topic_send).performClick();
		AppHost.settle();
	}

	private static void sendReply(TopicReplyActivity reply, String content) {
		type(reply, R.id.edt_reply_topic_content, content);
		reply.findViewById(R.id.tv_reply_topic_send).performClick();
		AppHost.settle();
		// A reply that was sent finishes its screen with result code 6.
		assertEquals(6, shadowOf(reply).getResultCode());
	}

	private static String replyRow(Map<String, String> r) {
		// Missing picaddr is read as empty, so replies without a picture end in a bare separator.
		return r.get("topicid") + "|" + r.get("userid") + "|" + r.get("content") + "|" + r.get("quote") + "|" + r.getOrDefault("picaddr", "");
	}
}
