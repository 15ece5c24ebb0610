package com.bridetra.meibo.net;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bridetra.meibo.TestUtil;
import com.bridetra.meibo.api.OtherAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsRequestTest {
	private final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
	private final AtomicReference<VolleyError> error = new AtomicReference<VolleyError>();

	@BeforeClass
	public static void server() {
		TestUtil.waitForServer();
	}

	private void send(String phone, String type) {
		RequestManager.addRequest(OtherAPI.sendSms(phone, type, reply::set, error::set));
		TestUtil.idleUntil("a reply", () -> reply.get() != null || error.get() != null);
	}

	@Test
	public void refusedReplyReachesTheErrorListenerWithItsErrCode() {
		send("13800000001", "reg"); // a registered phone
		assertEquals(null, reply.get());
		assertEquals("211", error.get().getCause().getMessage());
	}

	@Test
	public void acceptedReplyReachesTheListener() {
		send("13900000009", "reg");
		assertEquals(null, error.get());
		assertEquals("1", reply.get().getString("exeStatus"));
	}
}
