/*
 * A read-only result; only same-package code such as LocationClient can build one.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): one
 * location result. A result with no fix has the longitude Double.MIN_VALUE.
 */
public class BDLocation {

	private double longitude = Double.MIN_VALUE;
	private double latitude = Double.MIN_VALUE;
	private String city;
	private String addrStr;

	BDLocation() {
	}

	BDLocation(double longitude, double latitude, String city, String addrStr) {
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
