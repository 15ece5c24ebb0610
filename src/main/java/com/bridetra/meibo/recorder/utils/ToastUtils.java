package com.bridetra.meibo.recorder.utils;

import com.bridetra.meibo.util.ShowUtils;

/**
 * The recorder's toasts, shown as the app's.
 */
public class ToastUtils {

	public static void showToast(String msg) {
		ShowUtils.showToast(msg);
	}
}
