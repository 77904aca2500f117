/*
 * Shows one location on a map, with a text label as its marker. onCreate sets up the map SDK and
 * the title bar, reads the latitude, longitude and name extras, and adds the marker and centres
 * the map only when both coordinates are above zero. The other lifecycle callbacks pass resume,
 * pause and destroy on to the MapView.
 */
package com.cyrivel.muniu.activity.together;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyrivel.muniu.R;
import com.cyrivel.muniu.util.TitleBarManager;

public class BaiduMapActivity extends Activity {
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private View titleView;
	private TitleBarManager titleBarManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before setContentView, which inflates the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baidu_map_layout);
		titleView = findViewById(R.id.title_bar);
		titleBarManager = new TitleBarManager(this, titleView);
		titleBarManager.getTitle_bar_title().setText("在途车辆");
		titleBarManager.getTitle_bar_back_layout().setVisibility(View.VISIBLE);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(true);
		// A missing extra defaults to 0, and any coordinate at or below zero skips both the marker
		// and the camera move, leaving the map at its default view.
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		String name = getIntent().getStringExtra("name");
		if (latitude > 0 && longitude > 0) {
			LatLng ll = new LatLng(latitude, longitude);
			
			View markerView = LayoutInflater.from(this).inflate(R.layout.baidu_map_market, null);
			TextView marker_tv = (TextView) markerView.findViewById(R.id.baidu_map_tv);
			// A null or empty name shows placeholder text instead.
			marker_tv.setText(TextUtils.isEmpty(name) ? "暂无数据" : name);

			// The marker icon is a bitmap drawn from the inflated label view, so the label text
			// appears on the map.
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(getBitmapFromView(markerView));
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions options = new MarkerOptions().position(ll)// 设置位置
					.icon(bitmapDescriptor);// 设置图标样式
			// 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(options);
			// Centres on the same point as the marker at zoom level 14.
			MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(14).build());
			mBaiduMap.setMapStatus(msu);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity 销毁时同时销毁地图控件
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}

	/**
	 * The view is never attached to a window, so it is measured with UNSPECIFIED specs to take its
	 * natural size and laid out at the origin; without this it would have zero size and no drawing
	 * cache. The old cache is dropped first so a stale image is not returned.
	 */
	public Bitmap getBitmapFromView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}

}
