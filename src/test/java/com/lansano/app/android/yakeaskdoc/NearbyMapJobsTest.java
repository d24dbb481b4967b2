/*
 * Robolectric tests for the nearby hospital and drugstore lists, the map of all nearby places, and
 * one place's map with transit and driving routes. Each test first sets a located point through
 * system properties, and tearDown clears it again. Tests change seed rows by editing the lists
 * that AppHost.server().rows returns, before opening screens from home. The helpers pull the
 * BaiduMap out of a layout, render one list row to read its text, and check that a drawn route has
 * only its start and end markers.
 */
package com.lansano.app.android.yakeaskdoc;

import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.home;
import static com.lansano.app.android.yakeaskdoc.HospitalJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.lansano.app.android.yakeaskdoc.ui.HomeActivity;
import com.lansano.app.android.yakeaskdoc.ui.HospDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.NearbyDruglistActivity;
import com.lansano.app.android.yakeaskdoc.ui.NearbyHosplistActivity;
import com.lansano.app.android.yakeaskdoc.ui.NearbyMapDetailActivity;
import com.lansano.app.android.yakeaskdoc.ui.NearbyMapListActivity;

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

/** Nearby hospitals and drugstores, the map of all places, one place and its routes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NearbyMapJobsTest {
	// The located point, next to the seed's hospital 1 and drugstore d1 in Beijing; the app is made lazily, so a test
	// may clear it before the app starts.
	@Before
	public void setUp() {
		System.setProperty("baidu.location.lat", "39.9135");
		System.setProperty("baidu.location.lng", "116.4165");
		System.setProperty("baidu.location.province", "北京市");
		System.setProperty("baidu.location.city", "北京市");
		AppHost.prepare();
	}

	/**
	 * Clears the same four keys that setUp sets, so no located point leaks into the next test.
	 */
	@After
	public void tearDown() {
		for (String k : new String[] {"lat", "lng", "province", "city"}) {
			System.clearProperty("baidu.location." + k);
		}
	}

	@Test
	public void nearbyHospitalsByDistancePagedRowOpensDetail() {
		List<Map<String, String>> hospitals = AppHost.server().rows("hospitals");
		// Adds eight copies of the first seed hospital, far to the south-west, so that 12 rows
		// need two pages; the four seed rows stay nearest.
		for (int i = 1; i <= 8; i++) {
			Map<String, String> h = new HashMap<>(hospitals.get(0));
			h.put("id", "90" + i);
			h.put("hospname", "远方医院" + i);
			h.put("lat", "20.0");
			// Longitude runs from 90.1 for i=1 up to 90.8, so i=1 is the farthest from 116.4165
			// and sorts last.
			h.put("lng", String.valueOf(90 + i * 0.1));
			hospitals.add(h);
		}
		Activity list = open(home(), R.id.rela_home_hospital, NearbyHosplistActivity.class);
		ListView lv = list.findViewById(R.id.lv_nearby_hosp);
		// The first page holds 10 of the 12 rows: the four seed rows, then the six far copies from
		// i=8 down to i=3.
		assertEquals(12, lv.getCount()); // header + 10 rows + footer
		assertEquals("京华皮肤病医院", text(lv, 1, R.id.tv_nearby_hosp_name));
		assertEquals("北城综合医院", text(lv, 2, R.id.tv_nearby_hosp_name));
		assertEquals("鹏城妇幼医院", text(lv, 4, R.id.tv_nearby_hosp_name));
		assertTrue(text(lv, 1, R.id.tv_nearby_hosp_dis).endsWith(" 米"));
		assertTrue(text(lv, 4, R.id.tv_nearby_hosp_dis).endsWith(" 公里"));
		assertEquals("加载更多", text(lv, 11, R.id.listview_foot_more));

		// Builds the footer row from the adapter, because the click needs a view at position 11.
		View footer = lv.getAdapter().getView(11, null, lv);
		lv.performItemClick(footer, 11, 0);
		AppHost.settle();
		// The second page adds the last two rows: header + 12 rows + footer is 14, with i=1 last
		// at position 12.
		assertEquals(14, lv.getCount());
		assertEquals("远方医院1", text(lv, 12, R.id.tv_nearby_hosp_name));
		assertEquals("已全部加载", text(lv, 13, R.id.listview_foot_more));

		// The rows stay at 14 and only the footer text changes.
		hospitals.add(null); // the server fails (500) on the pull-down refresh: the rows stay, the footer says so
		((NearbyHosplistActivity) list).onRefresh();
		AppHost.settle();
		assertEquals(14, lv.getCount());
		assertEquals("网络连接失败，请稍后重试", text(lv, 13, R.id.listview_foot_more));
		hospitals.remove(null);
		// After two pages, the click asks for a third page, which is empty.
		lv.performItemClick(footer, 13, 0); // the next page after the two shown: none
		AppHost.settle();
		assertEquals(14, lv.getCount());
		assertEquals("已全部加载", text(lv, 13, R.id.listview_foot_more));

		// Position 2 is the second row, because position 0 is the header.
		lv.performItemClick(null, 2, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(HospDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("北城综合医院", detail.getStringExtra("hospname"));
		assertEquals("二级甲等|综合医院|综合", detail.getStringExtra("hosplevel") + "|" + detail.getStringExtra("leixing") + "|"
				+ detail.getStringExtra("yewuleixing"));
	}

	@Test
	public void nearbyDrugstoresByDistanceRowOpensMapDetail() {
		Activity list = open(home(), R.id.rela_home_drugstore, NearbyDruglistActivity.class);
		ListView lv = list.findViewById(R.id.lv_nearby_drugstore);
		// The drugstore list has no header or footer row, so its count equals the three seed
		// drugstores.
		assertEquals(3, lv.getCount());
		assertEquals("健康大药房东城店", text(lv, 0, R.id.tv_drugstore_name));
		assertEquals("地址：北京市海淀区北城路10号", text(lv, 1, R.id.tv_drugstore_addr));
		assertEquals("羊城药房", text(lv, 2, R.id.tv_drugstore_name));
		assertTrue(text(lv, 0, R.id.tv_drugstore_dis).endsWith(" 米"));

		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(NearbyMapDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("百姓药房海淀店", detail.getStringExtra("topname"));
		assertEquals("北京市海淀区北城路10号", detail.getStringExtra("topaddr"));
		assertEquals("39.9570", detail.getStringExtra("toplat"));
		assertEquals("116.3500", detail.getStringExtra("toplng"));
	}

	@Test
	public void allNearbyPlacesOnMapMarkerTapShowsInfoWindow() {
		Activity list = open(home(), R.id.rela_home_drugstore, NearbyDruglistActivity.class);
		Activity map = open(list, R.id.tv_common_right, NearbyMapListActivity.class);
		assertEquals("附近药店", ((TextView) map.findViewById(R.id.toptxtid)).getText().toString());
		BaiduMap baiduMap = map(map, R.id.ll_bmapView);
		// One marker overlay for each of the three drugstores.
		assertEquals(3, baiduMap.overlays.size());
		// The map is centred on the latitude of the nearest drugstore, the same point that
		// assertRoute uses as its end marker.
		assertEquals(39.9140, baiduMap.mapStatus.target.latitude, 1e-9);

		// Overlay 2 is the third marker, in list order, so it is the drugstore in row 2.
		assertTrue(baiduMap.performMarkerClick((Marker) baiduMap.overlays.get(2)));
		View pop = baiduMap.infoWindow.bitmapDescriptor.view;
		assertEquals("羊城药房", ((TextView) pop.findViewById(R.id.poptitle)).getText().toString());
		assertEquals("广州市越秀区中山路22号", ((TextView) pop.findViewById(R.id.popsubtitle)).getText().toString());
		// Clicking the info window removes it from the map.
		baiduMap.performInfoWindowClick();
		assertNull(baiduMap.infoWindow);
	}

	@Test
	public void emptyNearbyListOpensMapWithoutCrash() {
		// Empties the drugstore rows before the list opens, so both screens see no places.
		AppHost.server().rows("drugstores").clear();
		Activity list = open(home(), R.id.rela_home_drugstore, NearbyDruglistActivity.class);
		assertEquals(0, ((ListView) list.findViewById(R.id.lv_nearby_drugstore)).getCount());
		list.findViewById(R.id.tv_common_right).performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		// Runs the map screen through its whole lifecycle with no places, to show that none of the
		// steps throws.
		Activity map = Robolectric.buildActivity(NearbyMapListActivity.class, next).setup().pause().stop().destroy().get();
		assertEquals("附近药店", ((TextView) map.findViewById(R.id.toptxtid)).getText().toString());
	}

	@Test
	public void placeAndTransitAndDrivingRoutesFromLocatedPoint() {
		Activity list = open(home(), R.id.rela_home_drugstore, NearbyDruglistActivity.class);
		((ListView) list.findViewById(R.id.lv_nearby_drugstore)).performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(NearbyMapDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		assertEquals("健康大药房东城店", ((TextView) detail.findViewById(R.id.toptitle)).getText().toString());
		assertEquals("北京市东城区健康路3号", ((TextView) detail.findViewById(R.id.topaddr)).getText().toString());
		BaiduMap baiduMap = map(detail, R.id.ll_mapView);
		// Before any route search, only the marker of the place is drawn.
		assertEquals(1, baiduMap.overlays.size());

		detail.findViewById(R.id.imggongjiao).performClick();
		AppHost.settle();
		// The route overlay becomes the map's marker click listener.
		assertTrue(baiduMap.markerClickListener instanceof TransitRouteOverlay);
		assertRoute(baiduMap);

		// Driving replaces the transit route: assertRoute again expects only two overlays.
		detail.findViewById(R.id.imgjiache).performClick();
		AppHost.settle();
		assertTrue(baiduMap.markerClickListener instanceof DrivingRouteOverlay);
		assertRoute(baiduMap);
	}

	@Test
	public void routeSearchWithoutLocationFixShowsToasts() {
		// Works only because the app is created lazily, after this clears the located point.
		tearDown(); // no fix before the app starts
		Activity list = open(home(), R.id.rela_home_drugstore, NearbyDruglistActivity.class);
		((ListView) list.findViewById(R.id.lv_nearby_drugstore)).performItemClick(null, 0, 0);
		Activity detail = Robolectric.buildActivity(NearbyMapDetailActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		BaiduMap baiduMap = map(detail, R.id.ll_mapView);

		detail.findViewById(R.id.imggongjiao).performClick();
		AppHost.settle();
		assertEquals("抱歉，未找到公交路线", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.imgjiache).performClick();
		AppHost.settle();
		assertEquals("抱歉，未找到驾车路线", ShadowToast.getTextOfLatestToast());
		// Both failed searches leave the map as it was.
		assertEquals(1, baiduMap.overlays.size()); // the place marker stays, no route drawn
	}

	/** A route drawn from the located point to the place: its start and end markers only. */
	private static void assertRoute(BaiduMap baiduMap) {
		assertEquals(2, baiduMap.overlays.size());
		Marker start = (Marker) baiduMap.overlays.get(0);
		Marker end = (Marker) baiduMap.overlays.get(1);
		// The start is the located point set in setUp.
		assertEquals(39.9135, start.getPosition().latitude, 1e-9);
		assertEquals(116.4165, start.getPosition().longitude, 1e-9);
		// The end is the drugstore in row 0.
		assertEquals(39.9140, end.getPosition().latitude, 1e-9);
		assertEquals(116.4160, end.getPosition().longitude, 1e-9);
	}

	/** The first launch, from MainActivity on to HomeActivity. */
	private static BaiduMap map(Activity a, int containerId) {
		// Scans only the direct children of the container and returns the first MapView's map; if
		// there is none, it throws an AssertionError that fails the test.
		ViewGroup box = a.findViewById(containerId);
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i) instanceof MapView) {
				return ((MapView) box.getChildAt(i)).getMap();
			}
		}
		throw new AssertionError("no map");
	}

	private static String text(ListView lv, int position, int id) {
		// Passes a null convertView, so each call builds a fresh row view for that position.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
