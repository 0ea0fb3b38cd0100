package com.drabebex.washing.baiduloc;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：对百度 LocationClient 的一层包装，由 MyApplication 持有。
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption mOption;
	private final Object objLock = new Object();

	public LocationService(Context locationContext) {
		synchronized (objLock) {
			client = new LocationClient(locationContext);
			client.setLocOption(getDefaultLocationClientOption());
		}
	}

	/** 注册定位回调 */
	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	/** 设置定位参数；正在定位时先停下，新参数在下次 start 时生效 */
	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		if (client.isStarted()) {
			client.stop();
		}
		client.setLocOption(option);
		return true;
	}

	/** 默认参数：需要地址信息（省、市、区、街道），每 3 秒定位一次直到 stop */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (objLock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
