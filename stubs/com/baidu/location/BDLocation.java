// Stand-in for the Baidu Location SDK's BDLocation (com.baidu.location): one location fix as
// produced by the stand-in LocationClient. A fix that failed has latitude Double.MIN_VALUE, as
// the SDK reports it.
package com.baidu.location;

public class BDLocation {

	private double latitude = Double.MIN_VALUE;
	private String city;
	private String cityCode;

	BDLocation() {
	}

	BDLocation(double latitude, String city, String cityCode) {
		this.latitude = latitude;
		this.city = city;
		this.cityCode = cityCode;
	}

	public double getLatitude() {
		return latitude;
	}

	/** 城市名，未要求地址或定位失败时为 null */
	public String getCity() {
		return city;
	}

	/** 城市编码，未知时为 null */
	public String getCityCode() {
		return cityCode;
	}
}
