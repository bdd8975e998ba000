/*
 * Stand-in for the Baidu navigation SDK's BNMapController: there is no map to control, so every
 * call does nothing.
 */
package com.baidu.navisdk.comapi.mapcontrol;

public class BNMapController {

	private static final BNMapController instance = new BNMapController();

	public static BNMapController getInstance() {
		return instance;
	}

	public void setLayerMode(int mode) {
	}

	public void setLevel(int level) {
	}

	public void locateWithAnimation(int longitudeE5, int latitudeE5) {
	}

	public void resetCompassPosition(int x, int y, int mode) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
