/*
 * Shows stores around the user as markers on a Baidu map. initView picks where the coordinates
 * come from: logged-in users get stores right away using the application's stored coordinates,
 * while other users wait for the first location fix and then use its coordinates. initMap starts a
 * location client whose listener moves the blue dot on each fix, recentres the map on the first
 * fix, and asks for stores when refreshing is set. geocodeStores sends each store address with a
 * "_1_<index>" suffix, and onGetGeoCodeResult parses that index back into the marker z-index.
 * onMarkerClick uses the z-index to find the store for its info window.
 */
package com.drabebex.washing.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.drabebex.washing.R;
import com.drabebex.washing.base.BaseActivity;
import com.drabebex.washing.bean.ZBMDBean;
import com.drabebex.washing.control.MyApplication;
import com.drabebex.washing.http.HttpConfig;
import com.drabebex.washing.http.XUtil;
import com.drabebex.washing.http.XUtilParams;
import com.drabebex.washing.utils.UIUtils;
import com.drabebex.washing.utils.MyLog;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 地图门店
 */
public class MapStoreActivity extends BaseActivity
		implements OnGetGeoCoderResultListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener {

	@ViewInject(R.id.tv_centre)
	TextView centreText;

	@ViewInject(R.id.bmapView)
	MapView mapView;
	private UiSettings uiSettings;
	BaiduMap baiduMap;
	LocationClient locationClient;
	/**
	 * Registered with the location client in initMap; each fix goes through it.
	 */
	public LocationListener locationListener = new LocationListener();
	private MyLocationData locationData;// 定位数据
	/**
	 * Latest fix from the location listener; stays 0.0 until one arrives, and is sent to the
	 * server only when refreshing is true.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private float accuracy; // 定位精度
	/**
	 * While true, the next fix recentres the map and, if refreshing, triggers a store request; the
	 * listener clears it, and the refresh button sets it again.
	 */
	boolean firstLocate = true;
	/**
	 * Chooses the coordinate source in requestStores: true uses this screen's own fix, false uses
	 * the application's stored latitude and longitude.
	 */
	public boolean refreshing = false;

	GeoCoder geoCoder = null;

	/**
	 * Built once in initView and reused for every info window, so all windows share the same fixed
	 * width.
	 */
	LinearLayout.LayoutParams infoWindowParams = null;

	@Event(value = {R.id.back, R.id.map_refresh})
	private void OnCLick(View view) {
		switch (view.getId()) {
			case R.id.back:
				destroyMap();
				break;
			case R.id.map_refresh:
				// A started client is stopped first so that start() below begins a fresh locate
				// cycle. Setting firstLocate and refreshing makes the next fix recentre the map
				// and reload stores with the new coordinates.
				if (locationClient != null) {
					if (locationClient.isStarted()) {
						locationClient.stop();
					}
					MyLog.e("刷新", "手动刷新");
					firstLocate = true;
					refreshing = true;
					locationClient.start();
				}
				break;
		}
	}

	/**
	 * Pauses and destroys the map view before finishing; nulling it makes the location listener
	 * and onPause skip the map afterwards.
	 */
	private void destroyMap() {
		mapView.onPause();
		mapView.onDestroy();
		mapView = null;
		UIUtils.finishActivity(this);
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_mapstore);
		x.view().inject(this);
	}

	@Override
	protected void initView() {
		centreText.setText("周边门店");
		initPb("");
		// Info windows are three fifths of the screen width, e.g. 1080 px wide gives 648 px.
		int width = UIUtils.getScreenSize(this).x * 3 / 5;
		infoWindowParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Logged-out users start with refreshing true, so no request is made here; stores load in
		// the listener once a fix provides coordinates.
		refreshing = !MyApplication.getInstance().getUserConfig().isLogin();
		// The geocoder listener must be set before geocodeStores runs, because results come back
		// only through onGetGeoCodeResult.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		initMap();
		if (!refreshing) {
			requestStores();
		}
	}

	private void requestStores() {
		showPb();
		// Coordinates are sent as strings; with refreshing true the doubles are turned into text,
		// e.g. 31.2 becomes "31.2".
		XUtil.Post(XUtilParams.getRequestParams("http://backend.example:8088/api/area/around.json", HttpConfig.KEY_ZBMD,
				refreshing ? "" + latitude : MyApplication.getInstance().getLat(),
				refreshing ? "" + longitude : MyApplication.getInstance().getLon()),
				new StoreListCallback(this));
	}

	private void initMap() {
		baiduMap = mapView.getMap();
		baiduMap.setOnMapClickListener(this);
		baiduMap.setOnMarkerClickListener(this);

		uiSettings = baiduMap.getUiSettings();
		uiSettings.setRotateGesturesEnabled(false);

		uiSettings.setOverlookingGesturesEnabled(false);
		baiduMap.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// A scan span of 0 asks for one fix per start, which is why the refresh button restarts
		// the client.
		option.setScanSpan(0);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Failed or empty geocode results are dropped, so that store simply gets no marker.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		String address = result.getAddress();
		// Reads back the index that geocodeStores appended: an address "Main St 5_1_3" yields 3,
		// taken from the text after the first "_1_".
		int index = Integer.parseInt(address.substring(address.indexOf("_1_") + 3));
		OverlayOptions overlayOptions = new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding))
				.animateType(MarkerOptions.MarkerAnimateType.drop)
				.zIndex(index + 50);
		baiduMap.addOverlay(overlayOptions);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled: it tears the map down and finishes the screen.
		// Key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			destroyMap();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends one asynchronous geocode request per store, and results may arrive in any order. The
	 * list position travels inside the address text, so each result can be matched to its store.
	 * storeList must be set before this is called.
	 */
	final void geocodeStores() {// 地址转经纬度
		for (int i = 0; i < storeList.size(); i++) {
			geoCoder.geocode(new GeoCodeOption().city("").address(storeList.get(i).address + "_1_" + i));
		}
	}

	/**
	 * Store list; a store's position in it is the index carried through the geocode address and
	 * the marker z-index.
	 */
	List<ZBMDBean.Around> storeList;

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Undoes the +50 z-index offset. Markers whose index falls outside the list return false,
		// which leaves the click to the map's default handling.
		int index = marker.getZIndex() - 50;
		if (index < 0 || index >= storeList.size()) return false;
		View view = createInfoWindowView(storeList.get(index));
		LatLng latLng = marker.getPosition();
		// The -50 y offset places the window above the marker instead of over it.
		InfoWindow infoWindow = new InfoWindow(view, latLng, -50);
		baiduMap.showInfoWindow(infoWindow);
		// Centres the map on the tapped marker so the window is visible.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		return true;
	}

	private View createInfoWindowView(ZBMDBean.Around store) {
		View view = UIUtils.inflate(R.layout.layout_mapinfowindow);
		TextView name = (TextView) view.findViewById(R.id.map_name);
		TextView address = (TextView) view.findViewById(R.id.map_address);
		TextView phone = (TextView) view.findViewById(R.id.map_phone);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.map_ll);
		ll.setLayoutParams(infoWindowParams);
		name.setText(store.name);
		address.setText(store.address);
		phone.setText(store.mdn);
		// Tapping the phone number is handled by PhoneClickListener with this store.
		phone.setOnClickListener(new PhoneClickListener(this, store));
		return view;
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on empty map closes the open info window.
		baiduMap.hideInfoWindow();
	}

	public class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null after destroyMap, so fixes arriving during teardown are ignored.
			if (location != null && mapView != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				accuracy = location.getRadius();
				locationData = new MyLocationData.Builder().accuracy(location.getRadius())
						.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
				// The blue location dot and its accuracy circle are updated on every fix, not only
				// the first.
				baiduMap.setMyLocationData(locationData);
				if (firstLocate) {
					firstLocate = false;
					LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
					MapStatus.Builder builder = new MapStatus.Builder();
					builder.target(ll).zoom(14f);
					baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
					// The store request waits until the map has been recentred on the fix that
					// supplies its coordinates.
					if (refreshing) {
						requestStores();
					}
				}
			}
		}
	}


	@Override
	protected void onPause() {
		// mapView may already be null if destroyMap ran before the pause.
		if (mapView != null) {
			mapView.onPause();
		}
		super.onPause();
		JPushInterface.onPause(this);
		JAnalyticsInterface.onPageEnd(this, MapStoreActivity.class.getCanonicalName());
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		JPushInterface.onResume(this);
		JAnalyticsInterface.onPageStart(this, MapStoreActivity.class.getCanonicalName());

	}
}
