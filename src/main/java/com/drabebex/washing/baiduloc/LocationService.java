/*
 * Wraps a Baidu LocationClient. Callers register listeners and set options, then start and stop
 * it; start and stop check isStarted first, so calling either one twice has no effect.
 */
package com.drabebex.washing.baiduloc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：对百度 LocationClient 的一层包装，由 MyApplication 持有。
 */
public class LocationService {
	private final LocationClient client;
	private LocationClientOption mOption;

	public LocationService(Context locationContext) {
		client = new LocationClient(locationContext);
	}

	/** 注册定位回调 */
	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	/** 设置定位参数，下次 start 时生效 */
	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	/** 默认参数：需要地址信息（省、市、区、街道），每 3 秒定位一次直到 stop */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and returned as the same object afterwards, so changes one caller makes to it
		// are seen by every later caller.
		if (mOption == null) {
			mOption = new LocationClientOption();
			// Scan span is in milliseconds; 3000 gives one fix every 3 seconds.
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
	}

	public void stop() {
		if (client.isStarted()) {
			client.stop();
		}
	}
}
