/*
 * UI helpers backed by the application context: toasts that can be raised from any thread, a login
 * gate that opens LoginActivity, screen metrics, and dp to pixel conversion.
 */
package com.bridetra.meibo.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.bridetra.meibo.MeiboApplication;
import com.bridetra.meibo.ui.LoginActivity;

public class ShowUtils {

	/** Shows a short toast; callable from any thread. */
	public static void showToast(final String msg) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MeiboApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
		};
		// A toast needs a Looper thread, so on the main thread it shows at once and from any other
		// thread it is posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	public static void showToast(int resId) {
		showToast(MeiboApplication.getInstance().getString(resId));
	}

	/** Whether a user is logged in; if not, tells the user to log in first and opens the login screen. */
	public static boolean isLogin(Context context) {
		if (MeiboApplication.getInstance().isLogin()) {
			return true;
		}
		showToast("请先登录");
		context.startActivity(new Intent(context, LoginActivity.class));
		// false tells the caller to drop the action that needed a login.
		return false;
	}

	public static DisplayMetrics getScreenSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int dip2px(float dpValue) {
		float scale = MeiboApplication.getInstance().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
