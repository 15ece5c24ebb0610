/*
 * Wraps HurlStack so that a MultiPartRequest goes out as one multipart/form-data body.
 * performRequest builds the whole body in memory with multipartBody, then sends a throwaway
 * Request that copies the original's method, URL, headers and retry policy but supplies that body
 * and content type. The reply returns to Volley as for any request, and the original request
 * parses it. Other requests pass straight through. In the body, text fields come first and then
 * files, each in its map's order, and each part opens with a boundary line; a closing boundary
 * ends the body.
 */
package com.bridetra.meibo.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A Volley stack that sends a MultiPartRequest as a multipart/form-data body: its text fields,
 * then its files; any other request goes as usual.
 */
public class MultiPartStack extends HurlStack {
	private static final String BOUNDARY = "----MeiboFormBoundary7MA4YWxkTrZu0gW";

	@Override
	public HttpResponse performRequest(final Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		if (!(request instanceof MultiPartRequest)) {
			return super.performRequest(request, additionalHeaders);
		}
		// The body is built before anything is sent, so a file that cannot be read throws
		// IOException here and the server is never contacted.
		final byte[] body = multipartBody((MultiPartRequest) request);
		// HurlStack reads only the method, URL, headers, body, content type and timeout of this
		// request, so the null error listener and the empty parse and deliver methods are never
		// used.
		Request<Object> multipart = new Request<Object>(request.getMethod(), request.getUrl(), null) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return request.getHeaders();
			}

			@Override
			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}

			@Override
			public byte[] getBody() {
				return body;
			}

			@Override
			protected Response<Object> parseNetworkResponse(NetworkResponse response) {
				return null;
			}

			@Override
			protected void deliverResponse(Object response) {
			}
		};
		// HurlStack takes its timeout from the retry policy, so copying it keeps the original
		// request's timeout.
		multipart.setRetryPolicy(request.getRetryPolicy());
		return super.performRequest(multipart, additionalHeaders);
	}

	private static byte[] multipartBody(MultiPartRequest request) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Map<String, String> strings = request.getStringUploads();
		if (strings != null) {
			for (Map.Entry<String, String> e : strings.entrySet()) {
				// A field whose value is null is left out entirely rather than sent as empty text.
				if (e.getValue() == null) {
					continue;
				}
				// Each text part is a boundary line, a Content-Disposition header with the field
				// name, a Content-Type header, a blank line, then the value and CRLF; field a=1
				// gives a part whose content, after the blank line, is 1.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
			}
		}
		Map<String, File> files = request.getFileUploads();
		if (files != null) {
			for (Map.Entry<String, File> e : files.entrySet()) {
				File file = e.getValue();
				// A file part names the file's own name as filename and is always labelled
				// application/octet-stream, whatever the file holds.
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					// Closed in finally, so the file is released even when reading fails partway.
					in.close();
				}
				// The CRLF ends the file's bytes before the next boundary line.
				write(out, "\r\n");
			}
		}
		// The closing delimiter is the boundary followed by two dashes; with no fields and no
		// files the body is only this line.
		write(out, "--" + BOUNDARY + "--\r\n");
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		// Every header, name and text value is written as UTF-8.
		out.write(text.getBytes("UTF-8"));
	}
}
