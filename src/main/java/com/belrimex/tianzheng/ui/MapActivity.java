/*
 * Lets the user pick a location on an AMap map and returns it to the calling activity. The pick
 * marker stays at a fixed screen point while the map pans underneath it. Each time the camera
 * stops, the point under the marker is reverse-geocoded asynchronously. The resulting address
 * becomes the marker title, which the custom info window displays. The confirm button hands the
 * marker's latitude, longitude and address back through setResult and closes the screen.
 */
package com.belrimex.tianzheng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belrimex.base.BaseActivitySwipe;
import com.belrimex.base.BaseConstants;
import com.belrimex.tianzheng.R;
import com.belrimex.util.ScreenUtils;

public class MapActivity extends BaseActivitySwipe implements View.OnClickListener, AMap.OnCameraChangeListener,
								GeocodeSearch.OnGeocodeSearchListener,AMap.InfoWindowAdapter
{
	private MapView mMapView;
	private AMap aMap;
	private BitmapDescriptor mybit;
	private GeocodeSearch geocoderSearch;
	/**
	 * Draggable pick marker; its position is what confirm returns, and its title holds the latest
	 * reverse-geocoded address.
	 */
	private Marker marker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// initView must come first because it looks up mMapView, which the next two calls use;
		// setUpMap also needs the map that mMapView.onCreate creates.
		initView();
		mMapView.onCreate(savedInstanceState);// 此方法必须调用
		setUpMap();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The MapView must be told of each lifecycle step, so resume, pause and destroy are
		// forwarded after the activity's own handling.
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap()
	{
		aMap = mMapView.getMap();
		aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setScaleControlsEnabled(true);// 显示比例尺
		aMap.getUiSettings().setTiltGesturesEnabled(true);// 设置可倾斜
		aMap.getUiSettings().setZoomControlsEnabled(true);//显示默认的缩放按钮
        aMap.getUiSettings().setZoomPosition(1); //缩放按钮的位置
        aMap.getUiSettings().setTiltGesturesEnabled(false);// 禁止倾斜
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转
        // Camera events drive onCameraChangeFinish, which starts geocoding; the adapter makes
        // getInfoWindow build the marker's popup.
        aMap.setOnCameraChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        
        addCompanyMarker();
        setMyLocation(BaseConstants.myLat,BaseConstants.myLng);
        // A missing extra reads as 0, so a caller that passes no "lat" gets the camera centred on
        // BaseConstants' position instead; only lat is tested, so lng alone never triggers the
        // fallback.
        double lat=getIntent().getDoubleExtra("lat", 0);
        double lng=getIntent().getDoubleExtra("lng",0);
        LatLng fromLoc=new LatLng(lat,lng);
        if(lat==0){
        	fromLoc=new LatLng(BaseConstants.myLat,BaseConstants.myLng);
        }
        // changeLatLng only moves the centre, so the zoom level 13 set above is kept.
        CameraUpdate camera=CameraUpdateFactory.changeLatLng(fromLoc);
        aMap.moveCamera(camera);
	}

	/**
	 * 初始化控件
	 */
	private void initView()
	{
		setTitle("选择位置");
		setRight(0, "确认", this);
		setBack(null);
		mMapView = findViewById(R.id.map_amap);
		findViewById(R.id.iv_mapsel).setOnClickListener(this);
	}
	
	/**
	 * Creates the pick marker with its tip (anchor 0.5, 1.0) on the point, then pins it to a
	 * screen pixel position so it stays put while the map moves.
	 */
	private void addCompanyMarker()
	{
		//设置自定义图标、
		marker=aMap.addMarker(new MarkerOptions()
							.title("")
							.anchor(0.5f, 1.0f)
							.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.zuobiao)))
							.draggable(true));
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int px=wm.getDefaultDisplay().getWidth();
		// Vertical centre leaves out 60dp; e.g. on a 1080×1920 screen at density 3, py = 1920 −
		// 180 = 1740, so the marker sits at pixel (540, 870).
		int py=wm.getDefaultDisplay().getHeight()-ScreenUtils.dip2px(this, 60);
		marker.setPositionByPixels(px/2, py/2);
		marker.setZIndex(2);
		marker.setToTop();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_mapsel:
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(BaseConstants.myLat, BaseConstants.myLng)));
			break;
		case R.id.titlebar_right:
			Intent data=new Intent();
			data.putExtra("latitude", marker.getPosition().latitude);
			data.putExtra("longitude", marker.getPosition().longitude);
			// The title starts as an empty string, so confirming before the first geocode result
			// arrives returns an empty address.
			data.putExtra("addr", marker.getTitle());
			setResult(100, data);
			finish();
			break;
		}
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition)
	{
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition)
	{
		// The marker keeps its screen pixel, so after panning getPosition gives the coordinates
		// now under it.
		LatLonPoint	llp = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
		RegeocodeQuery query = new RegeocodeQuery(llp, 200,"autonavi");// 第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode)
	{
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode)
	{
		// A missing result or address leaves the previous title and info window unchanged; rCode
		// is not examined.
		if(result==null||result.getRegeocodeAddress()==null){
			return;
		}
		// Hiding and re-showing makes getInfoWindow inflate a new view that reads the updated
		// title.
		marker.hideInfoWindow();
		marker.setTitle(result.getRegeocodeAddress().getFormatAddress());
		marker.showInfoWindow();
	}
	
	/**
	 * 自定义我的位置marker
	 * @param latitude
	 * @param longitude
	 */
	private void setMyLocation(double latitude,double longitude)
	{
		// Icon centred (anchor 0.5, 0.5) on the current position; unlike the pick marker, this one
		// is not draggable.
		mybit=BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.my_pot));
		MarkerOptions mylocOption = new MarkerOptions().position(new LatLng(latitude, longitude))
									.anchor(0.5f, 0.5f).icon(mybit);
		aMap.addMarker(mylocOption);
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		// The layout's root is cast straight to TextView, so infowindow_sel must have a TextView
		// as its root.
		View view=getLayoutInflater().inflate(R.layout.infowindow_sel, null);
		((TextView)view).setText(marker.getTitle());
		return view;
	}
}
