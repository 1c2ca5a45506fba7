// Stand-in for the Baidu Location SDK's LocationClientOption (com.baidu.location): the request
// settings the stand-in LocationClient reads (scan span, whether an address is wanted).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	/** 坐标系，如 "bd09ll" */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔(毫秒)，小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** 为 true 时结果带城市名和城市编码 */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
