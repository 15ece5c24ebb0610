package com.bridetra.meibo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.bridetra.meibo.model.CacheUserInfo;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.alibaba.fastjson.JSON;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.RequestManager;

import java.io.File;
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

	/** Builds a request of the app's API from its two listeners. */
	public interface Call {
		Request<?> make(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener);
	}

	/**
	 * Sends the request that call builds while userId is logged in (the API reads the cached user)
	 * and returns the reply; fails on an error reply. The login stays: call logout() in @After.
	 */
	public static JSONObject as(String userId, Call call) {
		loginAs(userId, "");
		final JSONObject[] reply = new JSONObject[1];
		RequestManager.addRequest(call.make(obj -> reply[0] = obj, error -> { throw new AssertionError("request failed: " + error); }));
		idleUntil("the reply", () -> reply[0] != null);
		return reply[0];
	}

	/**
	 * A video of userId's, uploaded as the app does (VideoAPI.uploadVideo with a cover) and then
	 * given the status by the staff's review of the backend replacement ("3" passed, "2" refused,
	 * "0" stays in review). Returns its id.
	 */
	public static String upload(String userId, String title, String status) {
		loginAs(userId, "");
		final String[] id = new String[1];
		VideoAPI.uploadVideo(RuntimeEnvironment.getApplication(), title, title, "5EED0C11F0000001", "1",
				new File("stubs/server/files/type/1.jpg"), reply -> id[0] = JSON.parseObject(reply).getJSONObject("video").getString("id"),
				error -> { throw new AssertionError("002-002 failed: " + error); });
		idleUntil("the upload", () -> id[0] != null);
		if (!"0".equals(status)) {
			Map<String, String> review = new HashMap<String, String>();
			review.put("videoId", id[0]);
			review.put("status", status);
			as(userId, (l, e) -> HttpUtilsRequest.jsonPost("review", review, true, l, e));
		}
		return id[0];
	}

	/** A finger drags view (a list) down well past its header and lets go: a pull to refresh. */
	public static void pull(View view) {
		for (int y = 20; y <= 620; y += 20) {
			long now = SystemClock.uptimeMillis();
			int action = y == 20 ? MotionEvent.ACTION_DOWN : y == 620 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
			view.dispatchTouchEvent(event);
			event.recycle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Row position of list (header rows count), drawn afresh by its adapter. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
