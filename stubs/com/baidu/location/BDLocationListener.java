// Stand-in for the Baidu Location SDK's BDLocationListener (com.baidu.location): receives the
// fixes of the stand-in LocationClient.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
