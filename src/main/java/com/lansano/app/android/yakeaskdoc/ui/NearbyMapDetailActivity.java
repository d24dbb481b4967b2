/*
 * Shows one place on a Baidu map and plans routes to it. The launching intent supplies the name,
 * the address and the coordinates, with the coordinates as strings. init parses them, fills the
 * header texts, builds a MapView centred on the point at zoom 15 inside the layout container and
 * drops a marker there. The activity itself receives the RoutePlanSearch callbacks, and a
 * successful walking, transit or driving result wipes the map and draws the first returned route.
 * The map view's pause, resume and destroy follow the activity's own lifecycle.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lansano.app.android.yakeaskdoc.R;

public class NearbyMapDetailActivity extends BaseActivity implements OnGetRoutePlanResultListener{
	/**
	 * Empty layout slot that receives the MapView created in init, so it must be looked up before
	 * init runs.
	 */
	private LinearLayout mapContainer;
	/**
	 * Created in code rather than inflated, so the starting centre and zoom come from
	 * BaiduMapOptions; the lifecycle methods below assume init has already set it.
	 */
	private MapView mapView = null;
	/**
	 * The fields from here down are package-private, so other classes in this package can read
	 * them.
	 */
	BaiduMap baiduMap;
	String address;
	String placeName;
	double latitude;
	double longitude;
	View popView;
	RoutePlanSearch routePlanSearch;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbymapdetail);
		// Must run before init, because init adds the map view to mapContainer.
		findViewById();
		init();
	}
	@Override
	protected void findViewById() {
		mapContainer=findViewById(R.id.ll_mapView);
	}
	@Override
	protected void setListener() {
		
	}
	@Override
	protected void init() 
	{
		Bundle bundle = this.getIntent().getExtras();
		address = bundle.getString("topaddr");
		placeName = bundle.getString("topname");
		// The coordinates arrive as strings; a missing extra or a non-numeric value makes
		// parseDouble throw, and creation fails.
		latitude = Double.parseDouble(bundle.getString("toplat"));
		longitude = Double.parseDouble(bundle.getString("toplng"));
		final TextView top_fanhui = this.findViewById(R.id.imgfanhuiid); 
		top_fanhui.setOnClickListener(new MapDetailCloseListener(this));
		final TextView top_txt = this.findViewById(R.id.toptxtid); 
		top_txt.setText(placeName);
		
		((TextView)findViewById(R.id.toptitle)).setText(placeName);
		((TextView)findViewById(R.id.topaddr)).setText(address);
		
		LatLng TopPoint = new LatLng(latitude, longitude);
		BaiduMapOptions bdOptions=new BaiduMapOptions();
		// For example, toplat "39.91" and toplng "116.40" open the first frame centred on that
		// point at zoom level 15.
		MapStatus ms=new MapStatus.Builder().target(TopPoint).zoom(15).build();
		bdOptions.mapStatus(ms);
		mapView = new MapView(NearbyMapDetailActivity.this,bdOptions);
		
		mapContainer.addView(mapView);
		baiduMap = mapView.getMap();
		
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_purple);
		
		MarkerOptions option = new MarkerOptions().position(TopPoint).icon(bitmap);
		
		// This marker stays the only overlay until a route result clears the map.
		baiduMap.addOverlay(option);
		
		// Inflated without a parent and only stored in popView; it is not attached to any view
		// here.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		
		// A successful route result later swaps this for the route overlay's own marker listener.
		baiduMap.setOnMarkerClickListener(new MapDetailMarkerClickListener(this));
		
		
		routePlanSearch = RoutePlanSearch.newInstance();  
		// Route results from this search come back to the three onGet...RouteResult methods below.
		routePlanSearch.setOnGetRoutePlanResultListener(this);  
		
		findViewById(R.id.linselline).setOnClickListener(new MapDetailToggleListener(this));
		TextView imggongjiao=this.findViewById(R.id.imggongjiao);
		imggongjiao.setOnClickListener(new MapDetailTransitRouteListener(this));
		
		TextView imgjiache=this.findViewById(R.id.imgjiache);
		imgjiache.setOnClickListener(new MapDetailDrivingRouteListener(this));
	}
	
	
	@Override  
	protected void onPause() {  
	    super.onPause();  
	    mapView.onPause();  
	}  

	@Override  
	protected void onResume() {  
	    super.onResume();  
	    mapView.onResume();  
	}  

	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    mapView.onDestroy();  
	} 

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result or any error code ends here with a toast and leaves the map and its marker
		// as they were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(NearbyMapDetailActivity.this, "抱歉，未找步行路线", Toast.LENGTH_SHORT).show();  
		    return;  
		}  
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			baiduMap.clear();
		    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);  
		    baiduMap.setOnMarkerClickListener(overlay);  
		    overlay.setData(result.getRouteLines().get(0));  
		    overlay.addToMap();  
		    overlay.zoomToSpan();  
		} 
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(NearbyMapDetailActivity.this, "抱歉，未找到公交路线", Toast.LENGTH_SHORT).show();  
		    return;  
		}  
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			// Same steps as the walking case, drawn with the transit overlay.
			baiduMap.clear();
		    TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);  
		    baiduMap.setOnMarkerClickListener(overlay);  
		    overlay.setData(result.getRouteLines().get(0));  
		    overlay.addToMap();  
		    overlay.zoomToSpan();  
		}  
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {  
			Toast.makeText(NearbyMapDetailActivity.this, "抱歉，未找到驾车路线", Toast.LENGTH_SHORT).show();  
		    return;  
		}  
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {  
			// Same steps as the walking case, drawn with the driving overlay.
			baiduMap.clear();
		    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap);  
		    baiduMap.setOnMarkerClickListener(overlay);  
		    overlay.setData(result.getRouteLines().get(0));  
		    overlay.addToMap();  
		    overlay.zoomToSpan();  
		}  
	}

}
