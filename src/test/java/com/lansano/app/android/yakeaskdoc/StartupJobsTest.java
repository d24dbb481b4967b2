/*
 * Robolectric tests of the app's start-up and app-wide jobs: the first launch copies the bundled
 * databases, writes the device row, stores the server settings and opens Home, and later tests
 * build on that to cover the update dialog, leaving with back, the PIN lock, the unread-letter
 * badge and the location fix. install() runs MainActivity and returns the intent it starts, and
 * open() builds whatever activity such an intent names. query() and sql() read and write the app's
 * SQLite files, so they only work after install() has created them. setUp gives each test a fresh
 * server from AppHost, and tearDown clears the location properties a test may have set.
 */
package com.lansano.app.android.yakeaskdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.server.StandInServer;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.PrivatePwdActivity;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

/** Start-up and app-wide jobs, from MainActivity and HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {
	/**
	 * Folder of the app's databases; each helper appends a name and ".db", as in DATA +
	 * "userinfo.db".
	 */
	static final String DATA = AppHost.DATA_DIR + "/data/";
	/**
	 * Suffixes of the "baidu.location." system properties that LocationClient.start() reads;
	 * system properties are JVM-wide, so tearDown must clear them or one test's fix would reach
	 * the next.
	 */
	static final String[] LOCATION = { "lat", "lng", "province", "city" };
	private StandInServer server;

	@Before
	public void setUp() {
		// Tests read and seed this server's tables through server.rows(...), for example the first
		// "settings" row or an added "messages" row.
		server = AppHost.prepare();
	}

	@After
	public void tearDown() {
		for (String key : LOCATION) {
			System.clearProperty("baidu.location." + key);
		}
	}

	/** A user's first launch: MainActivity until it opens the next screen; returns that intent. */
	static Intent install() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// The next screen is read only after AppHost.pass(2000) has run, so whatever MainActivity
		// starts after its wait is caught.
		AppHost.pass(2000);
		return next();
	}

	static Intent next() {
		// Pops the oldest intent the application started, so a second call gives the one after it,
		// or null when nothing more was started (the forgotten-PIN test relies on that null).
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) throws Exception {
		// The class comes from the intent's component, so the caller's T must match it or the
		// assignment throws ClassCastException; setup() takes the activity through create, start
		// and resume.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	static String query(String db, String sql) {
		// Flag 0 opens read-write and does not create the file, so the database must already
		// exist.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(DATA + db + ".db", null, 0);
		try (Cursor c = d.rawQuery(sql, null)) {
			// Only the first row is read; its columns are joined with "|", so count 1, mid 0 and
			// muid abc give "1|0|abc", and a SQL NULL would read as "null".
			c.moveToFirst();
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < c.getColumnCount(); i++) {
				b.append(i == 0 ? "" : "|").append(c.getString(i));
			}
			return b.toString();
		} finally {
			// Runs after try-with-resources has closed the cursor, so the database closes last.
			d.close();
		}
	}

	static void sql(String db, String sql) {
		SQLiteDatabase d = SQLiteDatabase.openDatabase(DATA + db + ".db", null, 0);
		d.execSQL(sql);
		d.close();
	}

	static int memberIcon(Activity home) {
		// The drawable's source resource id is compared with R.drawable constants to tell the
		// plain member icon from the one with the message badge.
		return shadowOf(((ImageView) home.findViewById(R.id.main_botom_member)).getDrawable()).getCreatedFromResId();
	}

	static void typePin(PrivatePwdActivity pin, String digits) {
		int[] ids = { R.id.edt_private_pwd_one, R.id.edt_private_pwd_two, R.id.edt_private_pwd_three, R.id.edt_private_pwd_four };
		// One digit per box, in order; digits needs at least four characters or substring throws,
		// and the tests expect the PIN screen to judge the code once the fourth box is filled.
		for (int i = 0; i < 4; i++) {
			((EditText) pin.findViewById(ids[i])).setText(digits.substring(i, i + 1));
		}
	}

	/** The lock as the PIN settings screen leaves it (user row with a PIN, switch on), then Home. */
	static HomeActivity lockedHome(Intent start, String extraSet) throws Exception {
		// extraSet goes straight before privatepwd, so it must be empty or end in ", ", as in
		// "userid='2', pwd='123456', islogin='1', "; the row mid='0' exists only after install().
		sql("userinfo", "UPDATE user SET " + extraSet + "privatepwd='1234', isopenprivatepwd='1' WHERE mid='0'");
		// Home is opened again so that it reads the locked row and starts the PIN screen.
		return open(start);
	}

	static PrivatePwdActivity pinScreen() throws Exception {
		Intent lock = next();
		// Also consumes the PIN intent, so a later next() sees only what comes after it.
		assertEquals(PrivatePwdActivity.class.getName(), lock.getComponent().getClassName());
		return open(lock);
	}

	@Test
	public void startCopiesDatabasesWritesDeviceRowStoresSettingsAndOpensHome() throws Exception {
		Intent home = install();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		for (String db : new String[] { "iaskdocnew", "jibing", "userinfo" }) {
			// Each bundled database must exist and be non-empty after the first start.
			assertTrue(db, new File(DATA + db + ".db").length() > 0);
		}
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		// The memberinfo row must hold this id with its dashes removed, as the single row with mid
		// 0.
		String id = InstallationId.getInstallationId(app).replace("-", "");
		assertEquals(32, id.length());
		assertEquals("1|0|" + id, query("iaskdocnew", "SELECT count(*), mid, muid FROM memberinfo"));
		// The first settings row must match both the JSON stored under APPSETS/appsets and the
		// GlobalApp getters.
		Map<String, String> set = server.rows("settings").get(0);
		JSONObject stored = new JSONObject(app.getSharedPreferences("APPSETS", 0).getString("appsets", "{}"));
		assertEquals(set.get("groupid"), stored.getString("groupid"));
		assertEquals(set.get("groupid"), app.getGroupId());
		assertEquals(set.get("keshi"), app.getKeshi());
		assertEquals(set.get("jumptag"), app.getJumpTag());
	}

	@Test
	public void startWithADatabaseLackingItsTablesStillOpensHome() throws Exception {
		// An empty file at the database's path; the start must still reach Home.
		new File(DATA).mkdirs();
		new File(DATA + "iaskdocnew.db").createNewFile();
		assertEquals(HomeActivity.class.getName(), install().getComponent().getClassName());
	}

	/** A start whose storage fills up midway through each bundled database's copy. */
	public static class FullStorageMain extends MainActivity {
		private Resources full;

		@Override
		public Resources getResources() {
			final Resources real = super.getResources();
			// Built once and then returned on each call; each openRawResource still wraps a new
			// stream with its own started flag, so every copy fails separately.
			if (full == null) {
				full = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
					@Override
					public InputStream openRawResource(int id) {
						return new FilterInputStream(real.openRawResource(id)) {
							private boolean started;

							@Override
							public int read(byte[] b) throws IOException {
								if (started) {
									throw new IOException("No space left on device");
								}
								started = true;
								return super.read(b);
							}
						};
					}
				};
			}
			return full;
		}
	}

	@Test
	public void copiesCutOffMidwayAreMadeAgainOnTheNextStart() throws Exception {
		Robolectric.buildActivity(FullStorageMain.class).setup();
		AppHost.pass(2000);
		// Home runs once on the partial files before install() must copy them again and write one
		// memberinfo row and one user row.
		open(next()); // Home, on the databases that start left
		assertEquals(HomeActivity.class.getName(), install().getComponent().getClassName());
		String id = InstallationId.getInstallationId(RuntimeEnvironment.getApplication()).replace("-", "");
		assertEquals("1|0|" + id, query("iaskdocnew", "SELECT count(*), mid, muid FROM memberinfo"));
		assertEquals("1|0", query("userinfo", "SELECT count(*), mid FROM user"));
	}

	@Test
	public void updateNowDownloadsApkAndStartsInstall() throws Exception {
		server.setUpdateVersion(4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，现在就下载新版本并更新吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so next() can take it once the
		// download has started the install.
		assertTrue(AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("tempaskdoc.apk", apk.getName());
		assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).startsWith("stand-in apk, version 4"));
		// The download's progress dialog must be closed once the install intent is sent.
		assertFalse(main.progressDialog.isShowing());
	}

	@Test
	public void updateLaterOpensHome() throws Exception {
		server.setUpdateVersion(5);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.settle();
		// The negative button declines the update; MainActivity must then open Home and finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceOnHomeClosesEveryOpenScreen() throws Exception {
		HomeActivity first = open(install());
		// The centre tab opens the member screen, whose community tab opens a second Home; two
		// back presses there must finish it and also the first Home.
		first.findViewById(R.id.rl_home_center).performClick();
		Activity member = open(next());
		member.findViewById(R.id.main_bottom_community).performClick();
		HomeActivity home = open(next());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		assertTrue(first.isFinishing());
	}

	@Test
	public void backOnceThenAfterTwoSecondsOnlyToastsAgain() throws Exception {
		HomeActivity home = open(install());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// A non-back key must return false so the system handles it.
		assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // left to the system
		// 2300 ms is longer than the two-second window, so the next back press counts as a first
		// press again: a second toast and no exit.
		Thread.sleep(2300);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void rightPinUnlocksWrongPinToastsAndClears() throws Exception {
		lockedHome(install(), "");
		PrivatePwdActivity pin = pinScreen();
		// 1235 does not match the stored 1234, so a toast appears, the boxes are cleared and the
		// screen stays.
		typePin(pin, "1235");
		assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) pin.findViewById(R.id.edt_private_pwd_one)).getText().toString());
		assertEquals("", ((EditText) pin.findViewById(R.id.edt_private_pwd_four)).getText().toString());
		assertFalse(pin.isFinishing());
		typePin(pin, "1234");
		assertTrue(pin.isFinishing());
	}

	@Test
	public void pinBackGoesToLauncherAndHomeRelocksOnReturn() throws Exception {
		Intent start = install();
		sql("userinfo", "UPDATE user SET privatepwd='1234', isopenprivatepwd='1' WHERE mid='0'");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, start).setup();
		PrivatePwdActivity pin = pinScreen();
		// Back on the PIN screen opens the launcher (MAIN with category HOME) without finishing
		// the screen, so the right PIN can still be typed afterwards.
		pin.onBackPressed();
		Intent launcher = next();
		assertEquals(Intent.ACTION_MAIN, launcher.getAction());
		assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
		typePin(pin, "1234");
		// Restarting and resuming Home must start the PIN screen again.
		home.pause().stop().restart().resume();
		pinScreen();
	}

	@Test
	public void forgotPinLogsOutTurnsLockOffAndClosesApp() throws Exception {
		HomeActivity home = lockedHome(install(), "userid='2', pwd='123456', islogin='1', ");
		PrivatePwdActivity pin = pinScreen();
		pin.findViewById(R.id.tv_common_right).performClick();
		// The negative button keeps the row as it was ("2|1|1234|1"); the positive one below
		// clears login and lock to "0|0||0" and finishes both screens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle();
		assertEquals("2|1|1234|1", query("userinfo", "SELECT userid, islogin, privatepwd, isopenprivatepwd FROM user"));
		assertFalse(pin.isFinishing());
		pin.findViewById(R.id.tv_common_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		assertEquals("0|0||0", query("userinfo", "SELECT userid, islogin, privatepwd, isopenprivatepwd FROM user"));
		assertTrue(pin.isFinishing());
		assertTrue(home.isFinishing());

		// opened again, the app starts from the cleared row: Home without the lock, the logged-out centre
		HomeActivity again = open(install());
		// With the lock off, Home starts no PIN screen.
		assertEquals(null, next());
		again.findViewById(R.id.rl_home_center).performClick();
		Activity member = open(next());
		assertFalse(member.isFinishing());
		assertEquals("未开启", ((TextView) member.findViewById(R.id.tv_member_open)).getText().toString());
	}

	@Test
	public void unreadLetterForLoggedInUserShowsMemberTabBadge() throws Exception {
		// An unread letter to touserid 2; the badge is expected only after that user logs in.
		Map<String, String> letter = new HashMap<>(Map.of("messageid", "9101", "type", "1", "userid", "1", "touserid", "2",
				"content", "复诊时间到了", "topicid", "0", "addtime", "2024-06-01 10:00:00", "isread", "0"));
		server.rows("messages").add(letter);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, install()).setup();
		assertEquals(R.drawable.main_bottom_member_sel, memberIcon(home.get()));
		home.get().findViewById(R.id.rl_home_center).performClick();
		// Home is paused and stopped so that restart().resume() later runs its resume checks
		// again.
		home.pause().stop();
		Activity member = open(next());
		member.findViewById(R.id.tv_member_login).performClick();
		Activity login = open(next());
		((EditText) login.findViewById(R.id.act_login_user_name)).setText("小李");
		((EditText) login.findViewById(R.id.edt_login_pwd)).setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		assertTrue(AppHost.waitFor(login::isFinishing));
		home.restart().resume();
		assertEquals(R.drawable.main_bottom_member_msg_sel, memberIcon(home.get()));
	}

	@Test
	@LazyApplication(LazyApplication.LazyLoad.ON)
	public void locationFixReachesAppAndIsRestoredOnColdStart() throws Exception {
		String[] fix = { "23.129", "113.264", "广东省", "广州市" };
		for (int i = 0; i < 4; i++) {
			System.setProperty("baidu.location." + LOCATION[i], fix[i]);
		}
		Intent start = install();
		GlobalApp app = (GlobalApp) RuntimeEnvironment.getApplication();
		assertEquals("广州市", app.getCity());
		assertEquals("广东省", app.getProvince());
		assertEquals(23.129, app.getLatitude(), 1e-9);
		assertEquals(113.264, app.getLongitude(), 1e-9);
		SharedPreferences saved = app.getSharedPreferences("LOCATION", 0);
		// The fix is saved as strings in the LOCATION preferences, which a later start restores.
		assertEquals("广州市|广东省|23.129|113.264", saved.getString("city", "") + "|" + saved.getString("province", "") + "|"
				+ saved.getString("latitude", "") + "|" + saved.getString("longitude", ""));
		// next cold start: a new process has loaded nothing yet and no new fix has come in
		app.setLoginUserId(null);
		// Clearing the in-memory fields forces the reopened Home to reload them from the LOCATION
		// preferences and show the city in tv_common_right.
		app.setCity(null);
		app.setProvince(null);
		app.setLatitude(0);
		app.setLongitude(0);
		Activity home = open(start);
		assertEquals("广州市", ((TextView) home.findViewById(R.id.tv_common_right)).getText().toString());
		assertEquals("广东省", app.getProvince());
		assertEquals(23.129, app.getLatitude(), 1e-9);
		assertEquals(113.264, app.getLongitude(), 1e-9);
	}
}
