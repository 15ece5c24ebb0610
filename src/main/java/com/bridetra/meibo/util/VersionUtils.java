/*
 * Holds flags for the device's API level; each is true only on exactly that level, not on later
 * ones.
 */
package com.bridetra.meibo.util;

import android.os.Build;

public class VersionUtils {
	
	/* JBMR2 */
	public static final boolean IS_JBMR2 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
	
	/* ICE_CREAM_SANDWICH */
	public static final boolean IS_ISC = Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH;

	/* Gingerbread.MR1 */
	public static final boolean IS_GINGERBREAD_MR1 = Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1;
	
	
}
