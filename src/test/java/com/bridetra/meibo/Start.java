package com.bridetra.meibo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as Android does (README: "Start the app"): Robolectric creates
 * the manifest's application class, MeiboApplication, and runs its onCreate; the main looper then
 * runs until what the start shows has arrived from the backend replacement.
 * Not a test: surefire's default patterns skip this class; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	@Test
	public void start() {
		final MeiboApplication app = MeiboApplication.getInstance();
		System.out.println("== " + app.getClass().getName() + " started, channel " + app.getChannelId());
		TestUtil.idleUntil("the config (009-001)", () -> app.getSysConfig().security_des_key != null);
		System.out.println("== config fetched from the server (009-001) and applied through setSysConfig:");
		System.out.println(JSON.toJSONString(app.getSysConfig(), SerializerFeature.PrettyFormat));
		// The launcher activity (SplashActivity) joins here with the screens.
	}
}
