/*
 * LocationClient calls it once per start().
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): the
 * callback that receives a location.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
