package com.bridetra.meibo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.TextureView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.bridetra.meibo.model.CacheUserInfo;

import com.alibaba.fastjson.JSON;
import com.bridetra.meibo.api.UserAPI;
import com.bridetra.meibo.api.VideoAPI;
import com.bridetra.meibo.net.HttpUtilsRequest;
import com.bridetra.meibo.net.RequestManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bridetra.meibo.service.CCUploaderService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/** Runs action with the server out of reach (the proxy on a closed port), as on a phone that lost its network. */
	public static void offline(Runnable action) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			action.run();
		} finally {
			System.setProperty("http.proxyPort", port);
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

	/** Drags view by a finger: down after scrolling its list to the top, or up after scrolling it to the end. */
	public static void pull(View view, boolean down) {
		AdapterView<?> list = (AdapterView<?>) (view instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) view).getRefreshableView() : view);
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float y = view.getHeight() / 2f;
		int sign = down ? 1 : -1;
		float[] path = { 0, 20, 100, 200, 300, 400, 400 };
		for (int i = 0; i < path.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(0, i * 20, action, view.getWidth() / 2f, y + sign * path[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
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
		return answer(l -> UserAPI.loginRequest(map, l, error -> { throw new AssertionError("001-004 failed: " + error); }))
				.getJSONObject("user").getString("userId");
	}

	/** The server's answer to the request that call makes with the given listener (none: a timeout). */
	public static JSONObject answer(Function<Response.Listener<JSONObject>, Request<?>> call) {
		final JSONObject[] reply = new JSONObject[1];
		RequestManager.addRequest(call.apply(obj -> reply[0] = obj));
		idleUntil("the server's answer", () -> reply[0] != null);
		return reply[0];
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
		return answer(l -> call.make(l, error -> { throw new AssertionError("request failed: " + error); }));
	}

	/**
	 * Robolectric's MediaPlayer as the device's player: a URL plays when the server serves its
	 * file, for the length its mp4 header (mvhd) gives; any other source fails to load.
	 */
	public static void playVideosFromServer() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try (InputStream in = new URL(ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
				ByteArrayOutputStream file = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					file.write(buffer, 0, n);
				}
				ByteBuffer mp4 = ByteBuffer.wrap(file.toByteArray());
				int mvhd = new String(mp4.array(), StandardCharsets.ISO_8859_1).indexOf("mvhd");
				return new ShadowMediaPlayer.MediaInfo((int) (mp4.getInt(mvhd + 20) * 1000L / mp4.getInt(mvhd + 16)), 0);
			} catch (IOException e) {
				return null;
			}
		});
	}

	/** The last SMS code the backend replacement logged for phone (no SMS can be sent here), or null. */
	public static String smsCode(String phone) {
		try {
			String log = new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8);
			Matcher sms = Pattern.compile("SMS mobileNo=" + Pattern.quote(phone) + " type=\\w+ code=(\\d+)").matcher(log);
			String code = null;
			while (sms.find()) {
				code = sms.group(1);
			}
			return code;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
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

	/** Row position of list (header rows count), drawn afresh by its adapter. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
