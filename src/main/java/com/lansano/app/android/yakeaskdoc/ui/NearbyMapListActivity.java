/*
 * Plots a list of nearby places on one Baidu map. The intent carries a map type, which picks the
 * header title, and four parallel string arrays of titles, addresses, latitudes and longitudes.
 * The map is centred on the first point, and every point gets a marker whose extra-info bundle
 * holds its title and address for a marker click to read back. Any failure while building the map
 * is caught and printed, and the screen is left without a complete map.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lansano.app.android.yakeaskdoc.R;

/**
 * 地图列表页面
 */
public class NearbyMapListActivity extends BaseActivity {
	private MapView mapView =null;
	BaiduMap baiduMap;
	View popView =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearbyhospmaplist);
		
		Bundle bundle = this.getIntent().getExtras();
		String hos_or_pha = bundle.getString("maptype");
		
		final View top_fanhui = this.findViewById(R.id.imgfanhuiid); 
		top_fanhui.setOnClickListener(new MapListCloseListener(this));
		
		LinearLayout mapLayout = this.findViewById(R.id.ll_bmapView);
		
		TextView top_txt = this.findViewById(R.id.toptxtid); 
		// "0" titles the screen as nearby hospitals and "1" as nearby pharmacies; any other value,
		// null included, keeps the layout's own text.
		if(TextUtils.equals("0", hos_or_pha))
		{
			top_txt.setText("附近医院");
		}
		else if(TextUtils.equals("1", hos_or_pha))
		{
			top_txt.setText("附近药店");
		}
		
		Drawable icon = getResources().getDrawable(R.drawable.pin_purple);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
		
		String[] titles = bundle.getStringArray("title");	
		String[] addr = bundle.getStringArray("addr");	
		String[] lats = bundle.getStringArray("lat");	
		String[] lngs = bundle.getStringArray("lng");
		// With empty arrays, lats[0] throws before the MapView is made, so mapView stays null; the
		// lifecycle methods below check for that.
		try
		{
			BaiduMapOptions bdOptions=new BaiduMapOptions();
			MapStatus ms=new MapStatus.Builder().target(new LatLng(Double.parseDouble(lats[0]), Double.parseDouble(lngs[0]))).zoom(15).build();
			bdOptions.mapStatus(ms);
			
			mapView = new MapView(NearbyMapListActivity.this,bdOptions);
			mapLayout.addView(mapView);
			// The count comes from lngs, and the other three arrays are read with the same i, so
			// each must be at least that long or the loop throws partway through.
			int num = lngs.length;
			
			for(int i=0;i < num;i++)
			{
				LatLng point = new LatLng(Double.parseDouble(lats[i]), Double.parseDouble(lngs[i]));
				// The same map is returned on every pass; assigning it inside the loop means
				// baiduMap is set only once a point has been processed.
				baiduMap = mapView.getMap();
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pin_purple);
				Bundle b1 = new Bundle();
				b1.putString("title", titles[i]);
				b1.putString("addr", addr[i]);
				// For example, titles[1] "A" and addr[1] "B" give marker 1 the bundle {title: "A",
				// addr: "B"}.
				MarkerOptions option = new MarkerOptions().position(point).icon(bitmap).extraInfo(b1);
				baiduMap.addOverlay(option);
			}
			
			popView = super.getLayoutInflater().inflate(R.layout.popview, null);
			
			baiduMap.setOnMarkerClickListener(new MapListMarkerClickListener(this));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void init() {
		
	}
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();
	    // mapView is null when building the map failed before it was created.
	    if (mapView != null) mapView.onDestroy();  
	}  

	@Override  
	protected void onResume() {  
	    super.onResume();
	    if (mapView != null) mapView.onResume();  
	}  

	@Override  
	protected void onPause() {  
	    super.onPause(); 
	    if (mapView != null) mapView.onPause();  
	}  
}
