// Stand-in for the AMap map SDK's UiSettings: the stand-in map neither rotates nor tilts, so turning those gestures off changes nothing.
package com.amap.api.maps;

public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}
}
