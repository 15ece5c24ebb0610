package com.bridetra.meibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.bridetra.meibo.model.CacheUserInfo;

import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.net.RequestManager;
import com.bridetra.meibo.service.CCUploaderService;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests and the start: waits for the backend replacement, and runs the paused main
 * looper while Volley's workers answer.
 */
public class TestUtil {
	public static final long TIMEOUT_MS = 20000;
	private static CCUploaderService uploader;

	/**
	 * Waits until the backend replacement accepts connections on its port (the build starts it
	 * just before the tests). Call it in @BeforeClass: the application's onCreate already sends
	 * requests.
	 */
	public static void waitForServer() {
		int port = Integer.parseInt(System.getProperty("server.port", "18765"));
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("backend replacement not listening on port " + port);
				}
				sleep();
			}
		}
	}

	/** Idles the main looper until condition holds; fails after TIMEOUT_MS. */
	public static void idleUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			runStartedServices();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep();
		}
	}

	/**
	 * Runs the main looper with its clock moving (animations, delayed posts) until an activity is
	 * started; returns its intent. Fails after TIMEOUT_MS.
	 */
	public static Intent idleUntilStarted(String what) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			runStartedServices();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep();
		}
	}

	/**
	 * Hosts the upload service as Android would, where Robolectric only records the calls: a bind
	 * gets its binder, and a start runs its onStartCommand (in runStartedServices, which the idle
	 * loops call). Call it before a screen binds the service.
	 */
	public static CCUploaderService hostUploader() {
		Application app = RuntimeEnvironment.getApplication();
		uploader = Robolectric.setupService(CCUploaderService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CCUploaderService.class),
				new ComponentName(app, CCUploaderService.class), uploader.onBind(null));
		return uploader;
	}

	/** Runs the hosted upload service's onStartCommand for each start of it since the last call. */
	public static void runStartedServices() {
		Intent intent;
		while (uploader != null && uploader.getApplication() == RuntimeEnvironment.getApplication()
				&& (intent = shadowOf(uploader.getApplication()).getNextStartedService()) != null) {
			if (intent.hasExtra("uploadId")) {
				uploader.onStartCommand(intent, 0, 1);
			}
		}
	}

	/**
	 * Hands each TextureView under view the surface a device's compositor gives it once shown
	 * (Robolectric draws in software, where none comes).
	 */
	public static void showSurfaces(View view) {
		if (view instanceof TextureView && ((TextureView) view).getSurfaceTextureListener() != null) {
			((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			showSurfaces(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs userId in as the app does after a login reply (the cached user, then the login flag). */
	public static void loginAs(String userId, String nickName) {
		CacheUserInfo user = new CacheUserInfo();
		user.userId = userId;
		user.nickName = nickName;
		MeiboApplication.setCacheUser(user);
		MeiboApplication.getInstance().setLogin(true);
	}

	public static void logout() {
		MeiboApplication.getInstance().setLogin(false);
		MeiboApplication.setCacheUser(null);
	}

	/**
	 * A new user of the backend replacement, made as a QQ login of an account it has not seen
	 * (001-004 channel 1, through UserAPI), so that a test's data is its own; not logged in.
	 * Returns the new userId.
	 */
	public static String newUser(String nickName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("channel", "1");
		map.put("thirdPartyId", "test-" + UUID.randomUUID());
		map.put("nickName", nickName);
		map.put("sex", "0");
		final String[] id = new String[1];
		RequestManager.addRequest(UserAPI.loginRequest(map, obj -> id[0] = obj.getJSONObject("user").getString("userId"),
				error -> { throw new AssertionError("001-004 failed: " + error); }));
		idleUntil("a new user", () -> id[0] != null);
		return id[0];
	}
}
