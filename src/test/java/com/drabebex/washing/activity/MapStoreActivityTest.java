/*
 * Feeds a fixed location through a system property and the geocoder's test hook, then checks the
 * store markers placed around it and the info shown on tapping one. It also checks the dial intent
 * from the store's phone, that tapping the map clears the info, and that refresh relocates to a
 * second fix.
 */
package com.drabebex.washing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.drabebex.washing.AppTestCase;
import com.drabebex.washing.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MapStoreActivityTest extends AppTestCase {

	@After
	public void noFixNorAddresses() {
		System.clearProperty(LocationClient.PROPERTY);
		GeoCoder.setTestLocation(null);
	}

	@Test
	public void storesAroundTheFixAreMarkedShowTheirInfoAndRefreshLocatesAgain() {
		// The property gives province, city, district, street, latitude and longitude, separated
		// by commas.
		System.setProperty(LocationClient.PROPERTY, "广东省,深圳市,南山区,科技园路,22.540,113.950");
		GeoCoder.setTestLocation(new LatLng(22.54, 113.95));
		MapStoreActivity a = Robolectric.buildActivity(MapStoreActivity.class).setup().get();
		BaiduMap map = a.baiduMap;
		waitFor(() -> map.getTestMarkers().size() == 2);

		assertTrue(map.testTapMarker(map.getTestMarkers().get(0)));
		assertEquals("朵拉洗衣科技园店\n深圳市南山区科技园路1号\n0755-86000001\n", texts(a.mapView));
		a.mapView.findViewById(R.id.map_phone).performClick();
		assertEquals("tel:0755-86000001", shadowOf(a).getNextStartedActivity().getDataString());
		map.testTapMap(new LatLng(22.5, 113.9));
		assertEquals("", texts(a.mapView));

		System.setProperty(LocationClient.PROPERTY, "北京市,北京市,朝阳区,建国路,39.910,116.460");
		a.findViewById(R.id.map_refresh).performClick();
		waitFor(() -> map.getTestMarkers().size() == 1);
		map.testTapMarker(map.getTestMarkers().get(0));
		assertTrue(texts(a.mapView).startsWith("朵拉洗衣朝阳店\n"));
	}
}
