/*
 * Reports once per start() through a task posted to the main looper, which stop() cancels if it
 * has not yet run; the Context and the option go unused.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (a device service, not served by any registry). start()
 * reports, on the main thread, the location that the System property "solvivo.location" gives as
 * "city|address|longitude|latitude" (e.g. "深圳市|广东省深圳市南山区|113.93|22.53"), or a result
 * with no fix when the property is not set.
 */
public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = readLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation readLocation() {
		String setting = System.getProperty("solvivo.location");
		if (setting == null || setting.length() == 0) {
			return new BDLocation();
		}
		String[] parts = setting.split("\\|", -1);
		try {
			return new BDLocation(Double.parseDouble(parts[2]), Double.parseDouble(parts[3]), parts[0],
					parts[1]);
		} catch (RuntimeException e) {
			return new BDLocation();
		}
	}
}
