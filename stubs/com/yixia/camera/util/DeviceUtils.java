package com.yixia.camera.util;

import android.os.Build;

/**
 * Plain stand-in for the Yixia recorder SDK's device checks.
 */
public class DeviceUtils {

	public static boolean isZte() {
		return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
	}
}
