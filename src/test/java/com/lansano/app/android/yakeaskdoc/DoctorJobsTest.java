/*
 * Robolectric tests that drive a hospital's department list, its expert list (paging and name
 * search) and the expert detail page (consult, clinic slot table, feedback, favourite) against
 * rows held by AppHost's server. Each test starts from HospitalJobsTest.prepare, which sets the
 * location properties and gives a fresh install, and tearDown clears those properties again. The
 * helpers departments() and expert() walk from the first launch through HospitalJobsTest's shared
 * steps. Robolectric starts no activity by itself, so each screen is built from the intent its
 * predecessor recorded. Checks that depend on background loads poll with AppHost.waitFor.
 */
package com.lansano.app.android.yakeaskdoc;

import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.detail;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.home;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.html;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.next;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.open;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.assertNow;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.query;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.tap;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.visits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lansano.app.android.yakeaskdoc.ui.FankuiActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospExpertdetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospExpertlistActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospkeshilistActivity;
import com.lansano.app.android.yakeaskdoc.ui.HosplistActivity;
import com.lansano.app.android.yakeaskdoc.ui.SwtActivity;
import com.lansano.app.android.yakeaskdoc.ui.adapter.ExpertInfo;
import com.lansano.app.android.yakeaskdoc.ui.adapter.KeshiInfo;
import com.lansano.app.android.yakeaskdoc.view.PullDownViewExpert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** A hospital's departments and experts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DoctorJobsTest {
	@Before
	public void setUp() {
		// The location properties must be set before the app starts, because the app reads them at
		// start.
		HospitalJobsTest.prepare();
	}

	@After
	public void tearDown() {
		// System properties are JVM-wide, so they are cleared here to keep the located city out of
		// tests that run later in the same JVM.
		HospitalJobsTest.forgetLocation();
	}

	@Test
	public void departmentsOfHospitalOpenTheirExperts() {
		// Opens the departments of hospital 2 (北城综合医院), reached through its row's button on the
		// located city's list.
		HospkeshilistActivity k = departments();
		assertEquals("北城综合医院", HospitalJobsTest.text(k, R.id.toptxtid));
		// Both the department and expert screens keep their ListView inside the same pull-down
		// view, so one helper serves both.
		ListView kl = list(k);
		assertTrue(AppHost.waitFor(() -> kl.getCount() == 4)); // 3 departments + footer
		assertEquals("内科", ((KeshiInfo) kl.getItemAtPosition(0)).getTitle());
		assertEquals("皮肤性病科", ((KeshiInfo) kl.getItemAtPosition(2)).getTitle());

		// Position 0 is the first department, 内科.
		kl.performItemClick(null, 0, 0);
		Intent toExperts = next(k, HospExpertlistActivity.class);
		// The trailing empty field shows that expertname is sent as an empty string rather than
		// left out, because a missing extra would concatenate as "null".
		assertEquals("2|内科|", toExperts.getStringExtra("hospid") + "|" + toExperts.getStringExtra("keshi") + "|"
				+ toExperts.getStringExtra("expertname"));
		// The expert list has to be built from the recorded intent, because nothing launches it.
		ListView el = list(Robolectric.buildActivity(HospExpertlistActivity.class, toExperts).setup().get());
		// Two entries are the single 内科 expert plus the list's footer.
		assertTrue(AppHost.waitFor(() -> el.getCount() == 2));
		assertEquals("赵刚", ((ExpertInfo) el.getItemAtPosition(0)).getName());

		kl.performItemClick(null, 1, 0); // 外科 has no expert
		Robolectric.buildActivity(HospExpertlistActivity.class, next(k, HospExpertlistActivity.class)).setup();
		// An empty result is reported only by this toast, so the test waits for the toast text
		// rather than for a row count.
		assertTrue(AppHost.waitFor(() -> "暂无更多医院专家信息！".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void expertsPagedAndSearchedByName() {
		for (int i = 1; i <= 11; i++) {
			// Adds experts 701 to 7011 to hospital 2 under 外科. The Map.of row is copied into a
			// HashMap so that it can be changed later, which Map.of alone does not allow.
			Map<String, String> e = new HashMap<>(Map.of("id", "70" + i, "hospid", "2", "expertname", "专家" + i, "zhicheng", "医师", "keshi", "外科"));
			// The rows go into the server before the app starts, so the first expert query already
			// sees them.
			AppHost.server().rows("experts").add(e);
		}
		HospkeshilistActivity k = departments();
		k.findViewById(R.id.topqrybtn).performClick(); // the empty box lists every expert
		Intent toExperts = next(k, HospExpertlistActivity.class);
		// An empty box sends empty keshi and expertname extras, which list every expert of the
		// hospital.
		assertEquals("|", toExperts.getStringExtra("keshi") + "|" + toExperts.getStringExtra("expertname"));
		HospExpertlistActivity experts = Robolectric.buildActivity(HospExpertlistActivity.class, toExperts).setup().get();
		ListView el = list(experts);
		// The first page has ten experts at positions 0 to 9, and position 10 is the footer.
		assertTrue(AppHost.waitFor(() -> el.getCount() == 11));
		// A fresh footer view is built through the adapter and clicked, because the footer's own
		// click asks for the next page.
		el.getAdapter().getView(10, null, el).performClick(); // the "more" footer
		// Thirteen entries are twelve experts plus the footer: the hospital's one earlier expert
		// and the 11 added here. 专家11 is at position 11, on the second page.
		assertTrue(AppHost.waitFor(() -> el.getCount() == 13));
		assertEquals("专家11", ((ExpertInfo) el.getItemAtPosition(11)).getName());

		EditText box = experts.findViewById(R.id.textexpert);
		box.setText("专家1");
		experts.findViewById(R.id.topqrybtn).performClick();
		// The name match is a substring match, so "专家1" also finds 专家10 and 专家11. Three matches
		// plus the footer make 4.
		assertTrue(AppHost.waitFor(() -> el.getCount() == 4)); // 专家1, 专家10, 专家11
		box.setText("  ");
		experts.findViewById(R.id.topqrybtn).performClick(); // a blank name is ignored
		// A change that should not happen cannot be awaited, so the test lets background work run
		// for 300 ms and then checks that the earlier result is untouched.
		AppHost.pass(300);
		assertEquals(4, el.getCount());

		box.setText("赵");
		experts.findViewById(R.id.topqrybtn).performClick();
		// Two entries are 赵刚 plus the footer.
		assertTrue(AppHost.waitFor(() -> el.getCount() == 2));
		el.performItemClick(null, 0, 0);
		Intent detail = next(experts, HospExpertdetailActivity.class);
		// The detail extras come from the chosen row: id 3, the hospital's name, title and
		// department.
		assertEquals("3|赵刚|北城综合医院|主治医师|内科", detail.getStringExtra("id") + "|" + detail.getStringExtra("expertname") + "|"
				+ detail.getStringExtra("hospname") + "|" + detail.getStringExtra("zhicheng") + "|" + detail.getStringExtra("keshi"));
		Activity d = Robolectric.buildActivity(HospExpertdetailActivity.class, detail).setup().get();
		// html stays null until the page has been loaded, so this waits for the first load.
		assertTrue(AppHost.waitFor(() -> html(d) != null));
		assertTrue(html(d).contains("擅长心血管内科")); // the plain template: no consult url, no clinic times
		assertFalse(html(d).contains("startZixun") || html(d).contains("[DMZ"));

		box.setText("欧阳"); // no match: the toast, and the old rows go
		experts.findViewById(R.id.topqrybtn).performClick();
		assertTrue(AppHost.waitFor(() -> "暂无更多医院专家信息！".equals(ShadowToast.getTextOfLatestToast())));
		// A count of 1 means only the footer is left, so the earlier rows were cleared rather than
		// kept beside the toast.
		assertEquals(1, el.getCount());
	}

	@Test
	public void expertDetailConsultAndAppointment() {
		// Opens 王建国, the first expert of hospital 1, whose row has a consult url and clinic times.
		HospExpertdetailActivity d = expert();
		String page = html(d);
		assertTrue(page.contains("王建国") && page.contains("从事皮肤科临床工作三十年。"));
		// the clinic on Wednesday afternoon: the 10th of the week's 21 slots
		assertTrue(page.contains("<tr><th>下午</th><td class=\"\"></td><td class=\"\"></td><td class=\"special\"><span class=\"name\">专家门诊</span>"
				+ "<span class=\"area\">一诊室</span><span class=\"price\">50</span></td>"));
		// "[DMZ" marks a slot placeholder that is left unfilled; the filled page must contain
		// none.
		assertFalse(page.contains("[DMZ"));

		// The consult link passes the hospital's title, consult url and id to SwtActivity. It also
		// logs a category-1 visit on the server and a zixuninfo row in the local database.
		tap(d, "startZixun");
		Intent swt = next(d, SwtActivity.class);
		assertEquals("京华皮肤病医院|http://app.mobile-clinic.example/swt/h1|1", swt.getStringExtra("title") + "|"
				+ swt.getStringExtra("url") + "|" + swt.getStringExtra("hospid"));
		assertTrue(AppHost.waitFor(() -> visits("1", "1") == 1));
		assertTrue(query("SELECT oid,zixunleibie,zixunyiyuan FROM zixuninfo").contains("1|1|京华皮肤病医院"));

		// The fixtime link opens the feedback screen. Its right-hand title button sends the text
		// and contact to the server's feedback rows.
		tap(d, "fixtime");
		FankuiActivity f = Robolectric.buildActivity(FankuiActivity.class, next(d, FankuiActivity.class)).setup().get();
		((EditText) f.findViewById(R.id.edt1)).setText("王建国医生周三下午也出诊");
		((EditText) f.findViewById(R.id.edt2)).setText("13800000000");
		f.findViewById(R.id.tv_common_right).performClick();
		assertTrue(AppHost.waitFor(() -> AppHost.server().rows("feedback").stream()
				.anyMatch(r -> "王建国医生周三下午也出诊".equals(r.get("content")) && "13800000000".equals(r.get("contact")))));

		// no clinic times, or times that end before the last slot, leave no placeholder in the page
		Map<String, String> row = AppHost.server().rows("experts").get(0);
		row.put("menzhenshijian", "");
		assertFalse(html(expert()).contains("[DMZ"));
		// A single entry fills only the first slot, Monday morning, and all later slots must still
		// come out without placeholders.
		row.put("menzhenshijian", "专家门诊|");
		String early = html(expert());
		assertTrue(early.contains("<tr><th>上午</th><td class=\"special\"><span class=\"name\">专家门诊</span>"));
		assertFalse(early.contains("[DMZ"));

		// the server has no row for the expert's hospital, then none for the expert: the page still shows
		AppHost.server().rows("hospitals").clear();
		assertTrue(html(again(d)).contains("从事皮肤科临床工作三十年。"));
		AppHost.server().rows("experts").clear();
		// With the expert row also gone, the heading still shows the name and title taken from the
		// intent extras.
		assertTrue(html(again(d)).contains("<h1>王建国 <small>主任医师</small></h1>"));
	}

	@Test
	public void favouriteExpertOnce() throws Exception {
		HospExpertdetailActivity d = expert();
		// The second click must not add a second row. The query returns every favorite row, so a
		// duplicate would break the one-item list.
		d.findViewById(R.id.detail_botom_fav).performClick();
		assertEquals("添加收藏成功！", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.detail_botom_fav).performClick();
		// objectType 2 with favoriteName 专家 marks an expert, and objectname joins the hospital and
		// expert names.
		assertEquals(List.of("1|京华皮肤病医院-王建国|2|专家"), query("SELECT oid,objectname,objectType,favoriteName FROM favorite"));
		assertNow("SELECT createTime FROM favorite");
	}

	/** The departments of the located city's second hospital (no online consult), from its row's button. */
	private static HospkeshilistActivity departments() {
		// Hospitals are listed for the located city. Position 0 is the pull header, so position 2
		// is the city's second hospital.
		HosplistActivity hl = open(home(), R.id.iv_home_refer, HosplistActivity.class);
		ListView lv = hl.findViewById(R.id.lv_hospital);
		// getView builds a new row view with its listeners, so the row's button can be clicked
		// without the list being laid out.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.iv_hosp_refer).performClick();
		Intent toKeshi = next(hl, HospkeshilistActivity.class);
		// A hospital without online consult opens its department list, not SwtActivity.
		assertEquals("2", toKeshi.getStringExtra("hospid"));
		return Robolectric.buildActivity(HospkeshilistActivity.class, toKeshi).setup().get();
	}

	/** The first expert on the first hospital's detail page, once its page is filled. */
	private static HospExpertdetailActivity expert() {
		HospDetailActivity hd = detail(1);
		// The page must offer the expert(0) link before the test calls what that link would run.
		assertTrue(html(hd).contains("onclick=\"javascript:expert(0);\""));
		// Calls the activity method that the page's expert(0) call reaches, as the page would.
		hd.expertdetail(0); // the page's expert(0)
		Intent open = next(hd, HospExpertdetailActivity.class);
		assertEquals("1|王建国|京华皮肤病医院|主任医师", open.getStringExtra("id") + "|" + open.getStringExtra("expertname") + "|"
				+ open.getStringExtra("hospname") + "|" + open.getStringExtra("zhicheng"));
		HospExpertdetailActivity d = Robolectric.buildActivity(HospExpertdetailActivity.class, open).setup().get();
		assertTrue(AppHost.waitFor(() -> html(d) != null));
		return d;
	}

	/** The expert's page opened again as before, once it is shown. */
	private static HospExpertdetailActivity again(HospExpertdetailActivity d) {
		// Reuses the earlier intent, so the page is rebuilt with the same extras against whatever
		// the server now holds.
		HospExpertdetailActivity a = Robolectric.buildActivity(HospExpertdetailActivity.class, d.getIntent()).setup().get();
		assertTrue(AppHost.waitFor(() -> html(a) != null));
		return a;
	}

	private static ListView list(Activity a) {
		return ((PullDownViewExpert) a.findViewById(R.id.pull_down_view)).getListView();
	}
}
