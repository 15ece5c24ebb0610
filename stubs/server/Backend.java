/*
 * Backend replacement (stubs/server), the service codes: state in memory, seeded from seed.json. See BackendServer.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class Backend {

	private final JSONObject config;
	private final Map<String, byte[]> images;

	Backend(JSONObject seed, Map<String, byte[]> images) {
		this.config = seed.getJSONObject("config");
		this.images = images;
	}

	synchronized JSONObject call(String code, Map<String, String> p, Map<String, byte[]> files) {
		JSONObject reply = new JSONObject();
		if ("009-001".equals(code)) {
			reply.put("exeStatus", "1");
			reply.put("config", config);
		} else {
			reply.put("exeStatus", "0");
			reply.put("errCode", "404");
		}
		return reply;
	}
}
