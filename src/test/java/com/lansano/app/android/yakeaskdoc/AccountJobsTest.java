/*
 * Drives the account screens under Robolectric against the StandInServer that AppHost.prepare
 * resets before each test. After each action it checks three places: the server's in-memory rows,
 * the local userinfo.db row with mid='0', and the login fields of GlobalApp. Tests build each
 * activity themselves and pass results between screens with receiveResult, so a flow the framework
 * would normally run is replayed step by step. Sign-in accounts are supplied through
 * umeng.signin.* system properties, which are cleared after every test. Tests that change a
 * profile create their own member through member(), so seeded users keep their values.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.AccountActivity;
import com.lansano.app.android.yakeaskdoc.ui.GradeRuleActivity;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.LoginActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberActivity;
import com.lansano.app.android.yakeaskdoc.ui.MemberLoginedActivity;
import com.lansano.app.android.yakeaskdoc.ui.OtherSignUpActivity;
import com.lansano.app.android.yakeaskdoc.ui.SignUpActivity;
import com.lansano.app.android.yakeaskdoc.ui.UpdatePwdActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Log in, Weibo/QQ sign-in, registration, member centre, profile, avatar, password, grade rules, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * Rows handed out by the server are live maps, so a test can read the app's updates through a
	 * map it already holds, as editProfile and changePassword do with the member they created.
	 */
	private StandInServer server;

	/**
	 * Each test starts from a fresh data folder and a reset server, then runs MainActivity once
	 * and lets two seconds of looper time pass, so its first-launch work is done before userRow
	 * and query open userinfo.db.
	 */
	@Before
	public void install() {
		server = AppHost.prepare();
		Robolectric.buildActivity(MainActivity.class).setup();
		AppHost.pass(2000);
	}

	/**
	 * System properties live for the whole JVM, so without this a sign-in account set by
	 * signInAccount would carry over into later tests.
	 */
	@After
	public void signOut() {
		System.clearProperty("umeng.signin.uid");
		System.clearProperty("umeng.signin.token");
		System.clearProperty("umeng.signin.expires");
	}

	@Test
	public void logInWithNameAndPassword() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// The for-result intent is kept so that the login's answer can later be delivered to
		// MemberActivity for this same request.
		IntentForResult open = click(member, R.id.tv_member_login);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open.intent).setup().get();
		type(login, R.id.act_login_user_name, "小李");
		type(login, R.id.edt_login_pwd, "123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing));
		// The login screen finishes with result code 6 on success; the test checks this literal
		// and feeds the same code back to MemberActivity below.
		assertEquals(6, shadowOf(login).getResultCode());
		// Columns are userid, username, pwd and islogin; the seeded user has userid 2, and the
		// trailing "1" marks the login as stored.
		assertArrayEquals(new String[] { "2", "小李", "123456", "1" }, userRow());
		GlobalApp app = (GlobalApp) login.getApplication();
		assertEquals("2", app.getLoginUserId());
		assertEquals("1", app.getLoginState());
		// Delivering the result by hand is what makes MemberActivity start the logged-in centre,
		// which follow then checks and builds.
		shadowOf(member).receiveResult(open.intent, 6, null);
		Activity centre = follow(member, MemberLoginedActivity.class);
		// The centre fills the name after it loads, so the test waits rather than reading the
		// field right after setup.
		assertTrue(AppHost.waitFor(() -> "小李".equals(text(centre, R.id.tv_member_logined_name))));
	}

	@Test
	public void loginChecksAndServerAnswers() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Baseline of /ss57 requests already logged, so only the requests sent by this test are
		// counted.
		long sent = logins();
		// Each row is name, password and expected toast. The first two are rejected on the device,
		// and a name of a single space counts as blank. The last two reach the server: an unknown
		// name and a wrong password.
		String[][] cases = { { " ", "123456", "请输入昵称或邮箱" }, { "小李", "", "请输入密码" },
				{ "无此人", "123456", "昵称或邮箱不存在" }, { "li@mail.example", "999999", "密码错误，请重新输入" } };
		for (String[] c : cases) {
			type(login, R.id.act_login_user_name, c[0]);
			type(login, R.id.edt_login_pwd, c[1]);
			login.findViewById(R.id.btn_login_submit).performClick();
			AppHost.settle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// Only the two server cases sent a login, so a baseline of n must become n+2; this shows
		// the blank-field checks stop before any request.
		assertEquals(sent + 2, logins());
		// No attempt succeeded, so the stored islogin flag is still "0".
		assertEquals("0", userRow()[3]);
	}

	@Test
	public void linkedQqAccountLogsIn() {
		// A fresh member linked to a QQ account by an openid built from its userid; for example,
		// userid 6 gives openid QQOPEN6. Its logintype is "0", while the Weibo test expects "1".
		Map<String, String> linked = member();
		linked.put("openid", "QQOPEN" + linked.get("userid"));
		linked.put("logintype", "0");
		// The sign-in account answers with that same openid, so the app finds the linked member
		// instead of opening registration.
		signInAccount(linked.get("openid"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_QQ).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing));
		assertEquals(6, shadowOf(login).getResultCode());
		// The stored password column holds the literal asserted here, not the member's own
		// password.
		assertArrayEquals(new String[] { linked.get("userid"), linked.get("username"), "uanelqqak", "1" }, userRow());
		assertEquals(linked.get("userid"), ((GlobalApp) login.getApplication()).getLoginUserId());
		// The QQ login must go through a request whose path contains /ss101; every request the
		// server logged is searched for it.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("/ss101")));
	}

	@Test
	public void unlinkedWeiboAccountRegistersWithItsAvatar() {
		// No member has openid 7788, so the Weibo button leads to registration rather than a
		// login.
		signInAccount("7788");
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUp.findViewById(R.id.tv_signup_weibo).performClick();
		// The registration screen is only started once the sign-in answer has been handled, so the
		// test waits for the started intent.
		assertTrue(AppHost.waitFor(() -> shadowOf(signUp).peekNextStartedActivityForResult() != null));
		IntentForResult open = shadowOf(signUp).getNextStartedActivityForResult();
		assertEquals(OtherSignUpActivity.class.getName(), open.intent.getComponent().getClassName());
		// The nickname is built from the sign-in uid and passed in the intent; OtherSignUpActivity
		// then shows it prefilled.
		assertEquals("微博用户7788", open.intent.getStringExtra("nickname"));
		assertEquals("1", open.intent.getStringExtra("logintype"));
		OtherSignUpActivity other = Robolectric.buildActivity(OtherSignUpActivity.class, open.intent).setup().get();
		assertEquals("微博用户7788", text(other, R.id.edt_signup_nickname));
		// the sign-in account's avatar is downloaded and kept as the picture to upload
		assertTrue(AppHost.waitFor(() -> new java.io.File(other.getExternalCacheDir(), "photo.jpg").exists()));
		// The city is the one field the test still has to fill before submitting.
		pickCity(other, R.id.tv_signup_site, "广东省", "广州市");
		other.findViewById(R.id.btn_signup_submit).performClick();
		assertTrue(AppHost.waitFor(other::isFinishing));
		assertEquals(9, shadowOf(other).getResultCode());
		// New users are appended, so the registration just made is the last row of users.
		Map<String, String> user = server.rows("users").get(server.rows("users").size() - 1);
		assertEquals("7788", user.get("openid"));
		assertEquals("广州市", user.get("city_name"));
		// face names the file the app uploaded; a non-empty body shows that the downloaded avatar
		// was sent.
		assertTrue(server.file(user.get("face")).length > 0);
		assertArrayEquals(new String[] { user.get("userid"), "微博用户7788", "sampleqqak", "1" }, userRow());
		// Feeding code 9 back to SignUpActivity makes it finish with the same code, passing the
		// registration on to its own caller.
		shadowOf(signUp).receiveResult(open.intent, 9, null);
		assertEquals(9, shadowOf(signUp).getResultCode());
	}

	@Test
	public void registerAnAccount() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		// The sign-up screen is opened for a result, so its answer can be fed back to
		// MemberActivity at the end.
		IntentForResult open = click(member, R.id.tv_member_sign_up);
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, open.intent).setup().get();
		type(signUp, R.id.edt_signup_nickname, "新会员");
		type(signUp, R.id.edt_signup_pwd, "abcdef");
		type(signUp, R.id.edt_signup_mail, "new@mail.example");
		pickCity(signUp, R.id.tv_signup_site, "广东省", "深圳市");
		signUp.findViewById(R.id.btn_signup_submit).performClick();
		assertTrue(AppHost.waitFor(signUp::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(9, shadowOf(signUp).getResultCode());
		// The newest row of users is the account just registered; its fields must match what was
		// typed and the city that was picked.
		Map<String, String> user = server.rows("users").get(server.rows("users").size() - 1);
		assertEquals(Arrays.asList("新会员", "abcdef", "new@mail.example", "深圳市"),
				Arrays.asList(user.get("username"), user.get("pwd"), user.get("email"), user.get("city_name")));
		assertArrayEquals(new String[] { user.get("userid"), "新会员", "abcdef", "1" }, userRow());
		// On code 9 MemberActivity opens the logged-in centre and marks it with the extra
		// signup="signup".
		shadowOf(member).receiveResult(open.intent, 9, null);
		Intent next = shadowOf(member).getNextStartedActivity();
		assertEquals(MemberLoginedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("signup", next.getStringExtra("signup"));
	}

	@Test
	public void signUpChecksAndServerAnswers() {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// The city is picked once up front and stays set, so every case below runs with that field
		// already filled.
		pickCity(signUp, R.id.tv_signup_site, "广东省", "深圳市");
		int users = server.rows("users").size();
		// Each row is nickname, password, mail and expected toast. Empty nickname, empty or short
		// password and a malformed mail are checked first, then a nickname and a mail that seeded
		// users already hold.
		String[][] cases = { { "", "abcdef", "", "昵称为必填项" }, { "阿明", "", "", "密码为必填项" },
				{ "阿明", "abc", "", "密码不能小于六位数字" }, { "阿明", "abcdef", "ming@", "邮箱格式不正确" },
				{ "小李", "abcdef", "", "用户名已被注册！" }, { "阿明", "abcdef", "li@mail.example", "邮箱已被使用！" } };
		for (String[] c : cases) {
			type(signUp, R.id.edt_signup_nickname, c[0]);
			type(signUp, R.id.edt_signup_pwd, c[1]);
			type(signUp, R.id.edt_signup_mail, c[2]);
			signUp.findViewById(R.id.btn_signup_submit).performClick();
			AppHost.settle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the six attempts added a user on the server.
		assertEquals(users, server.rows("users").size());
	}

	@Test
	public void memberCentreLoggedOut() {
		MemberActivity member = Robolectric.buildActivity(MemberActivity.class).setup().get();
		AppHost.settle();
		assertEquals("我的", text(member, R.id.tv_common_title));
		assertEquals("未开启", text(member, R.id.tv_member_open));
		assertEquals(View.GONE, member.findViewById(R.id.ll_member_notice).getVisibility());
		assertEquals(View.VISIBLE, member.findViewById(R.id.tv_member_login).getVisibility());
		// Favourites open even without a login.
		member.findViewById(R.id.tv_member_collect).performClick();
		assertEquals("com.lansano.app.android.yakeaskdoc.ui.FavoriteActivity",
				shadowOf(member).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void memberCentreLoggedIn() {
		// Two fresh members who follow each other, so each count in the centre is 1.
		Map<String, String> me = member(), friend = member();
		String id = me.get("userid"), other = friend.get("userid");
		server.rows("follows").add(new HashMap<>(Map.of("userid", id, "touserid", other, "addtime", "2024-06-01 08:00:00")));
		server.rows("follows").add(new HashMap<>(Map.of("userid", other, "touserid", id, "addtime", "2024-06-01 08:00:00")));
		// An unread message to me ("isread" "0"), shown as the latest notice with an unread count
		// of 1.
		server.rows("messages").add(new HashMap<>(Map.of("messageid", "9" + id, "type", "0", "userid", other, "touserid", id,
				"content", "有人回复了你的话题", "topicid", "1", "addtime", "2024-06-01 08:00:00", "isread", "0")));
		// centre() stores my login in userinfo.db before the centre starts, so the centre loads me
		// as already logged in.
		Activity centre = centre(me);
		assertEquals(me.get("username"), text(centre, R.id.tv_member_logined_name));
		assertEquals("等级：新手上路", text(centre, R.id.tv_member_logined_grade));
		assertEquals("积分：0", text(centre, R.id.tv_member_logined_sorces));
		assertEquals("广东省 广州市", text(centre, R.id.tvmember_logined_city));
		assertEquals("关注1", text(centre, R.id.tv_member_logined_follow));
		assertEquals("粉丝1", text(centre, R.id.tv_member_logined_fans));
		assertEquals("有人回复了你的话题", text(centre, R.id.tv_member_logined_notice));
		assertEquals("1", text(centre, R.id.tv_member_logined_count_notice));
		assertEquals(View.GONE, centre.findViewById(R.id.tv_member_logined_count_message).getVisibility());
		// The publish count arrives after the other fields, so it is waited for on its own.
		assertTrue(AppHost.waitFor(() -> "发布0".equals(text(centre, R.id.tv_member_logined_publish))));
		// Once the centre has loaded, no database whose name contains iaskdocnew may still be
		// listed as open by SQLiteDebug.
		for (SQLiteDebug.DbStats db : SQLiteDebug.getDatabaseInfo().dbStats) {
			assertTrue(db.dbName + " left open", !db.dbName.contains("iaskdocnew"));
		}
		assertEquals("收藏0", text(centre, R.id.tv_member_logined_collect));

		// later the 我的 tab opens the logged-in centre again
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home tab starts MemberActivity; that intent is replayed so the activity runs with
		// the login stored above.
		home.findViewById(R.id.rl_home_center).performClick();
		MemberActivity tab = Robolectric.buildActivity(MemberActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// With a stored login, MemberActivity finishes at once and forwards to the logged-in
		// centre.
		assertTrue(tab.isFinishing());
		assertEquals(MemberLoginedActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editProfile() {
		Map<String, String> me = member();
		// account() reaches account management through the logged-in centre, as a user would.
		AccountActivity account = account(me);
		assertEquals(me.get("username"), text(account, R.id.edt_account_nickname));
		// "28" is the age that member() gives every fresh member.
		assertEquals("28", text(account, R.id.edt_account_age));
		// The screen must not consume a volume key, so onKeyDown returns false.
		assertFalse(account.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		type(account, R.id.edt_account_nickname, "李小姐");
		type(account, R.id.edt_account_age, "30");
		type(account, R.id.edt_account_email, "lxj@mail.example");
		// Saving is the right-hand text of the shared title bar.
		account.findViewById(R.id.tv_common_right).performClick();
		assertTrue(AppHost.waitFor(account::isFinishing));
		assertEquals(6, shadowOf(account).getResultCode());
		// The server updates the same map that member() put into users, so `me` already shows the
		// saved values.
		assertEquals(Arrays.asList("李小姐", "30", "lxj@mail.example"), Arrays.asList(me.get("username"), me.get("age"), me.get("email")));
		assertEquals("李小姐", userRow()[1]);
		// The age is also written to the local user row.
		assertEquals("30", query("SELECT age FROM user WHERE mid='0'")[0]);
	}

	@Test
	public void profileChecksAndServerAnswers() {
		Map<String, String> me = member();
		AccountActivity account = account(me);
		// Each row is nickname, age, mail and expected toast. An age far beyond int range gets the
		// same range message as 151, so the range check must not fail on parsing. The last two
		// rows are a nickname and a mail held by seeded users.
		String[][] cases = { { "", "30", "", "请输入昵称" }, { "李小姐", "99999999999", "", "年龄必须在0-150之间" },
				{ "李小姐", "30", "lxj@", "邮箱格式不正确" }, { "李小姐", "151", "", "年龄必须在0-150之间" },
				{ "李小姐", "30", "lxj@", "邮箱格式不正确" }, { "王医生", "30", "", "该昵称已被使用！" },
				{ "李小姐", "30", "wang@mail.example", "该邮箱已被使用！" } };
		for (String[] c : cases) {
			type(account, R.id.edt_account_nickname, c[0]);
			type(account, R.id.edt_account_age, c[1]);
			type(account, R.id.edt_account_email, c[2]);
			account.findViewById(R.id.tv_common_right).performClick();
			AppHost.settle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No rejected save reached the member's row: the age is still 28.
		assertEquals("28", me.get("age"));
	}

	@Test
	public void profileWithoutProvince() {
		Map<String, String> me = member();
		me.put("province_name", null); // the server leaves the field out
		AccountActivity account = account(me);
		// Without a province the city is shown alone.
		assertEquals("广州市", text(account, R.id.tv_account_city));
	}

	@Test
	public void changeAvatar() throws Exception {
		Map<String, String> me = member();
		AccountActivity account = account(me);
		// The avatar row opens a popup whose pick button starts the gallery.
		account.findViewById(R.id.rv_account_icon).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// The gallery intent carries EXTRA_OUTPUT, the file the app will read, so the test writes
		// a 40x40 JPEG there before answering RESULT_OK.
		IntentForResult pick = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The exact bytes are kept to compare with what the server later returns.
		byte[] picture = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(out.getPath()));
		shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, null);
		assertTrue(AppHost.waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast())));
		String face = me.get("face");
		// The download URL is built from the app's own string resources; AppHost routes every http
		// URL to the server, so this reads back the stored upload.
		String url = account.getString(R.string.imgurl) + account.getString(R.string.ss53) + "/" + account.getString(R.string.ss60) + "/" + face;
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	@Test
	public void changePassword() {
		Map<String, String> me = member();
		AccountActivity account = account(me);
		// Tapping the password field opens UpdatePwdActivity.
		account.findViewById(R.id.edt_account_pwt).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
		// Each row is old password, new password, repeat and expected toast: a repeat that
		// differs, a new password shorter than six, and a wrong old password.
		String[][] cases = { { "123456", "abcdef", "abcdeg", "两次密码不一致，请重新输入" }, { "123456", "abc", "abc", "密码不能小于六位数字" },
				{ "654321", "abcdef", "abcdef", "密码错误！" } };
		for (String[] c : cases) {
			type(pwd, R.id.edt_old_pwd, c[0]);
			type(pwd, R.id.edt_new_pwd, c[1]);
			type(pwd, R.id.edt_new_pwd_second, c[2]);
			pwd.findViewById(R.id.tv_common_right).performClick();
			AppHost.settle();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// After the failed attempts the server still has the original password.
		assertEquals("123456", me.get("pwd"));
		type(pwd, R.id.edt_old_pwd, "123456");
		type(pwd, R.id.edt_new_pwd, "abcdef");
		type(pwd, R.id.edt_new_pwd_second, "abcdef");
		pwd.findViewById(R.id.tv_common_right).performClick();
		assertTrue(AppHost.waitFor(pwd::isFinishing));
		assertEquals("abcdef", me.get("pwd"));
		assertEquals("abcdef", userRow()[2]);
		// A successful change must reach the server row, the local row and GlobalApp.
		assertEquals("abcdef", ((GlobalApp) pwd.getApplication()).getPassword());
	}

	@Test
	public void gradeRules() {
		AccountActivity account = account(member());
		account.findViewById(R.id.tv_account_view_grade).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		GradeRuleActivity rules = Robolectric.buildActivity(GradeRuleActivity.class, next).setup().get();
		WebView web = rules.findViewById(R.id.webview_grade_rule);
		// The rules page must load exactly the gradeurl string resource.
		assertEquals(rules.getString(R.string.gradeurl), shadowOf(web).getLastLoadedUrl());
		rules.findViewById(R.id.iv_grade_rule_back).performClick();
		assertTrue(rules.isFinishing());
	}

	@Test
	public void logOut() {
		MemberLoginedActivity centre = centre(member());
		centre.findViewById(R.id.tv_member_logined_exit).performClick();
		assertTrue(centre.isFinishing());
		// Logging out resets the local row to userid "0", empty name and password, and islogin
		// "0".
		assertArrayEquals(new String[] { "0", "", "", "0" }, userRow());
		GlobalApp app = (GlobalApp) centre.getApplication();
		assertEquals("0", app.getLoginUserId());
		assertEquals("0", app.getLoginState());
		assertEquals(MemberActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	/** A fresh member of the stand-in server (as ss55 makes one) that no other test touches; password 123456. */
	private Map<String, String> member() {
		List<Map<String, String>> users = server.rows("users");
		// The new id is the highest userid plus one; for example, a highest id of 5 gives 6 and
		// username 会员6. getAsInt throws if users is empty.
		String id = String.valueOf(users.stream().mapToInt(u -> Integer.parseInt(u.get("userid"))).max().getAsInt() + 1);
		Map<String, String> u = new HashMap<>(Map.of("userid", id, "username", "会员" + id, "pwd", "123456", "email", "",
				"sex", "2", "age", "28", "province_name", "广东省", "city_name", "广州市", "face", ""));
		users.add(u);
		return u;
	}

	/** The logged-in centre of a member whose login an earlier session stored (what BaseActivity loads). */
	private MemberLoginedActivity centre(Map<String, String> me) {
		// The app's database file is opened directly so the stored login can be written before any
		// screen reads it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/userinfo.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("UPDATE user SET userid=?, pwd=?, islogin='1' WHERE mid='0'", new Object[] { me.get("userid"), me.get("pwd") });
		// Closed before the centre starts, so the activity opens the file with the row already
		// written.
		db.close();
		MemberLoginedActivity centre = Robolectric.buildActivity(MemberLoginedActivity.class).setup().get();
		// A non-empty name shows that the centre has loaded the profile.
		assertTrue(AppHost.waitFor(() -> !text(centre, R.id.tv_member_logined_name).isEmpty()));
		return centre;
	}

	/** Account management, opened from the logged-in centre. */
	private AccountActivity account(Map<String, String> me) {
		MemberLoginedActivity centre = centre(me);
		centre.findViewById(R.id.tv_member_logined_account_manager).performClick();
		return Robolectric.buildActivity(AccountActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
	}

	private long logins() {
		// Counts every logged request whose path contains /ss57 since the server was reset,
		// including any sent during install.
		return server.requests().stream().filter(r -> r.contains("/ss57")).count();
	}

	private static void signInAccount(String uid) {
		System.setProperty("umeng.signin.uid", uid);
		// The token is derived from the uid, and the expiry is set to a fixed literal.
		System.setProperty("umeng.signin.token", "TOKEN" + uid);
		System.setProperty("umeng.signin.expires", "7776000");
	}

	private static IntentForResult click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns the for-result intent, unlike CommunityJobsTest.click, which returns a plain
		// started intent after settling.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The user picks a city in SignUpSelectDiqu, which answers RESULT_OK with province and city. */
	private static void pickCity(Activity a, int id, String province, String city) {
		IntentForResult open = click(a, id);
		// Answers the city picker as it would answer, with RESULT_OK and the province and city as
		// extras.
		shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city));
	}

	private static Activity follow(Activity from, Class<? extends Activity> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails early if the previous screen started a different activity than expected.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String[] userRow() {
		// Only the row with mid='0' is read; every account check in this class goes through it.
		return query("SELECT userid, username, pwd, islogin FROM user WHERE mid='0'");
	}

	private static String[] query(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/data/userinfo.db", null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			// Fails the test if no row matches; otherwise only the first row is read.
			assertTrue(c.moveToFirst());
			String[] r = new String[c.getColumnCount()];
			for (int i = 0; i < r.length; i++) {
				r[i] = c.getString(i);
			}
			return r;
		} finally {
			// The database is closed even when the assertion fails; the cursor is closed before
			// that by try-with-resources.
			db.close();
		}
	}
}
