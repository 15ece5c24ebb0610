/*
 * Backend replacement (stubs/server). The app's own backend can't be had, so this small working server stands in
 * for it: every service code the app calls, answered from state held in memory (Backend.java), seeded at start
 * from seed.json beside it (users, follows, categories, videos, comments, ads, the 009-001 config); the images
 * it holds (files/: avatars, covers, category images, ads, the splash) and the video cloud that the upload
 * replacement talks to. Uploaded videos, avatars and covers live in memory; only the log is written to disk.
 *
 * Start: java -cp <class path with fastjson> server.BackendServer <port>   (listens on 127.0.0.1)
 * The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so the
 * request line holds the URL the code names; routing is by path, and by host for the video cloud:
 *   http://service.app.example/service/<code>, http://service.example/service/<code>   service codes
 *   http://img.app.example/<path>.jpg                                                  stored images
 *   http://cc.video.example/upload?title=..  (raw body)  -> {"videoId","size"}          video cloud upload
 *   http://cc.video.example/video/<videoId>.mp4                                         video cloud play
 * Its log goes to target/server.log (or -Dserver.log=<file>), started afresh at each start: the build's async exec
 * closes the file it was given at once, so the server writes it itself and keeps its stdout quiet. The log shows
 * each SMS code (none can be sent here) as: SMS mobileNo=<phone> type=<reg|reset> code=<6 digits>
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class BackendServer {

	/** Image paths whose size suffix is dropped: every size of a cover or category image is the one stored file. */
	private static final Pattern SIZED = Pattern.compile("((?:video/\\d+/\\d+)|(?:type/\\d+))_\\w+\\.jpg");
	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

	/** Images by path below the image host, e.g. "user/10001.jpg", "video/10001/5.jpg", "type/2.jpg". */
	final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
	/** Video cloud files by video id. */
	final Map<String, byte[]> clips = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong clipIds = new AtomicLong(System.currentTimeMillis());
	private final Backend backend;

	BackendServer(Path dir) throws IOException {
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("seed.json")), StandardCharsets.UTF_8));
		Path files = dir.resolve("files");
		try (Stream<Path> walk = Files.walk(files)) {
			for (Path p : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
				images.put(files.relativize(p).toString().replace(File.separatorChar, '/'), Files.readAllBytes(p));
			}
		}
		JSONObject seedClips = seed.getJSONObject("clips");
		for (String id : seedClips.keySet()) {
			clips.put(id, images.remove(seedClips.getString(id)));
		}
		backend = new Backend(seed, images);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		PrintStream stdout = System.out;
		Path log = Paths.get(System.getProperty("server.log", "target/server.log")).toAbsolutePath();
		Files.createDirectories(log.getParent());
		PrintStream logStream = new PrintStream(new FileOutputStream(log.toFile()), true, "UTF-8");
		System.setOut(logStream);
		System.setErr(logStream);
		Path dir = Paths.get(System.getProperty("server.dir", "stubs/server"));
		final BackendServer server = new BackendServer(dir);
		System.setProperty("sun.net.httpserver.nodelay", "true");
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", server::handle);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		System.out.println("BackendServer listening on 127.0.0.1:" + port);
		stdout.println("BackendServer listening on 127.0.0.1:" + port + ", log in " + log);
	}

	private void handle(HttpExchange ex) {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			if (host.startsWith("cc.video.") || path.equals("/upload") || path.endsWith(".mp4")) {
				cloud(ex, uri, path);
			} else if (path.startsWith("/service/")) {
				service(ex, uri, path.substring("/service/".length()));
			} else {
				String key = path.substring(1);
				Matcher m = SIZED.matcher(key);
				byte[] image = images.get(m.matches() ? m.group(1) + ".jpg" : key);
				send(ex, image == null ? 404 : 200, "image/jpeg", image == null ? new byte[0] : image);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The video cloud: a raw upload stores the file under a new id; play returns it. */
	private void cloud(HttpExchange ex, URI uri, String path) throws IOException {
		if ("POST".equals(ex.getRequestMethod()) && path.equals("/upload")) {
			byte[] body = readAll(ex.getRequestBody());
			String id = String.format("%016X", clipIds.incrementAndGet());
			clips.put(id, body);
			System.out.println("UPLOAD videoId=" + id + " size=" + body.length + " title=" + query(uri).get("title"));
			JSONObject reply = new JSONObject();
			reply.put("videoId", id);
			reply.put("size", String.valueOf(body.length));
			sendJson(ex, reply);
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] clip = path.startsWith("/video/") && name.endsWith(".mp4") ? clips.get(name.substring(0, name.length() - 4)) : null;
		send(ex, clip == null ? 404 : 200, "video/mp4", clip == null ? new byte[0] : clip);
	}

	private void service(HttpExchange ex, URI uri, String code) throws IOException {
		Map<String, String> params = query(uri);
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
			multipart(body, boundary, params, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), params);
		}
		System.out.println("SERVICE " + code + " " + params.keySet() + (files.isEmpty() ? "" : " files " + files.keySet()));
		sendJson(ex, backend.call(code, params, files));
	}

	static Map<String, String> query(URI uri) {
		Map<String, String> params = new HashMap<String, String>();
		form(uri.getRawQuery(), params);
		return params;
	}

	static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			try {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException | IllegalArgumentException e) {
				System.out.println("bad form field " + pair);
			}
		}
	}

	/** multipart/form-data: text parts into params, parts with a filename into files. */
	static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			int dataStart = indexOf(body, headEnd, start);
			if (next < 0 || dataStart < 0 || dataStart > next) {
				break;
			}
			String head = new String(body, start, dataStart - start, StandardCharsets.UTF_8);
			dataStart += headEnd.length;
			int dataEnd = Math.max(dataStart, next - 2);
			Matcher name = PART_NAME.matcher(head);
			if (name.find()) {
				if (head.contains("filename=")) {
					byte[] data = new byte[dataEnd - dataStart];
					System.arraycopy(body, dataStart, data, 0, data.length);
					files.put(name.group(1), data);
				} else {
					params.put(name.group(1), new String(body, dataStart, dataEnd - dataStart, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = from; i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange ex, JSONObject reply) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
