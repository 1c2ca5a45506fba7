// Stand-in for the Baidu Location SDK's LocationClient (com.baidu.location). Instead of asking
// the device and Baidu's servers, it reports the position given by the Java system property
// kz.location, as "city[,cityCode[,latitude]]", e.g. -Dkz.location=北京 or
// -Dkz.location=天津,332,39.12. When the property is unset every fix is a failed one (latitude
// Double.MIN_VALUE, no city). Fixes are delivered on the main thread: one soon after start(),
// one per requestLocation(), and one every scan span (if 1000 ms or more) until stop().
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	public static final String PROPERTY = "kz.location";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			deliver();
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(once);
	}

	/** 请求一次定位，需先 start() */
	public void requestLocation() {
		if (started) {
			handler.post(once);
		}
	}

	private void deliver() {
		if (!started) {
			return;
		}
		BDLocation location = currentLocation();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private BDLocation currentLocation() {
		String value = System.getProperty(PROPERTY);
		if (value == null || value.trim().length() == 0) {
			return new BDLocation();
		}
		String[] parts = value.split(",");
		String city = parts[0].trim();
		String cityCode = parts.length > 1 ? parts[1].trim() : null;
		double latitude = parts.length > 2 ? Double.parseDouble(parts[2].trim()) : 0;
		if (!option.isNeedAddress) {
			return new BDLocation(latitude, null, null);
		}
		return new BDLocation(latitude, city, cityCode);
	}
}
