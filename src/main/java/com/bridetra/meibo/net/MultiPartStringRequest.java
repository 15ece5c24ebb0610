/*
 * Collects text fields and files for a multipart upload and turns the reply into a String for its
 * listener. The add methods fill two insertion-ordered maps that MultiPartStack reads when it
 * builds the body. A second add under the same name replaces the earlier value but keeps its first
 * position.
 */
package com.bridetra.meibo.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart upload whose reply body is delivered as a String; MultiPartStack writes its text
 * fields and files.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {
	private final Response.Listener<String> mListener;
	private final Map<String, String> mStringUploads = new LinkedHashMap<String, String>();
	private final Map<String, File> mFileUploads = new LinkedHashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	public void addStringUpload(String name, String value) {
		// A null value is stored, but MultiPartStack skips it when writing.
		mStringUploads.put(name, value);
	}

	@Override
	public void addFileUpload(String param, File file) {
		mFileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		// Returns the live map, not a copy, so changes made through it reach the body.
		return mStringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return mFileUploads;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// Volley skips this for a cancelled request; mListener must not be null.
		mListener.onResponse(response);
	}
}
