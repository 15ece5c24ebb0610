/*
 * Builds Volley requests for the backend plus two helpers outside Volley. jsonPost and post each
 * return an anonymous FormRequest that posts the params map as form fields to Globle.Server with
 * the code appended; they differ only in parseNetworkResponse, where jsonPost checks the envelope
 * and post passes the text on. Volley runs parseNetworkResponse on a worker thread and afterwards
 * calls deliverResponse, which hands the result to the listener. postFile builds a PostFileRequest
 * instead. Nothing here queues a request; the caller adds it to a queue. isNetworkAvailable and
 * reqHttpsByGet are independent of Volley.
 */
package com.bridetra.meibo.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bridetra.meibo.util.DebugUtils;
import com.bridetra.meibo.util.Globle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Requests to the app's backend: each posts its params as form fields to Globle.Server + the
 * service code, e.g. .../service/001-004, and the server answers with a JSON envelope
 * {"exeStatus":"1"|"0","errCode":...,<payload>}.
 */
public class HttpUtilsRequest {
	private static final String TAG = "HttpUtilsRequest";

	/**
	 * The whole envelope goes to listener when exeStatus is "1"; otherwise errorListener gets a
	 * VolleyError whose cause's message is the server's errCode.
	 */
	public static Request<?> jsonPost(String code, Map<String, String> params, boolean flag,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		return new FormRequest<JSONObject>(code, params, listener, errorListener) {
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				JSONObject envelope;
				try {
					// A body that fastjson cannot parse throws, and the exception is wrapped in a
					// ParseError for errorListener.
					envelope = JSON.parseObject(body(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
				// A null parse result is also turned into a ParseError, so listener never receives
				// null.
				if (envelope == null) {
					return Response.error(new ParseError(response));
				}
				// Any exeStatus other than the string "1", a missing one included, is a failure.
				// The errCode text becomes the message of the VolleyError's cause, so an error
				// listener reads it through getCause().getMessage(); it is null when errCode is
				// absent.
				if (!"1".equals(envelope.getString("exeStatus"))) {
					return Response.error(new VolleyError(new Exception(envelope.getString("errCode"))));
				}
				return Response.success(envelope, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
	}

	/** The reply's body goes to listener as it is. */
	public static Request<?> post(String code, Map<String, String> params, boolean flag,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return new FormRequest<String>(code, params, listener, errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// There is no exeStatus check here: an error envelope also reaches listener as a
				// success, so the caller has to read it.
				return Response.success(body(response), HttpHeaderParser.parseCacheHeaders(response));
			}
		};
	}

	public static Request<?> postFile(String code, Map<String, String> params, boolean flag,
			Response.Listener<String> listener, Response.ErrorListener errorListener, InputStream in) {
		// The URL is passed ready-made, Globle.Server plus code, and the stream in goes to
		// PostFileRequest unread.
		return new PostFileRequest(Globle.Server + code, params, listener, errorListener, in);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, so a missing manager counts as no network, and so does
		// having no active network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs url on the calling thread (never the main one) and returns the body, or null when the
	 * request fails.
	 */
	public static String reqHttpsByGet(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after ten seconds, and a timeout ends in the
			// catch with a null result.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// getInputStream throws for an HTTP error status such as 404, so an error page is
			// never returned; the result is null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} catch (Exception e) {
			DebugUtils.e(TAG, "GET " + url + " failed: " + e);
			return null;
		} finally {
			if (connection != null) {
				// Runs in finally, so the connection is released after a body is returned and
				// after a null return.
				connection.disconnect();
			}
		}
	}

	/** A POST of form fields to a service code. */
	private static abstract class FormRequest<T> extends Request<T> {
		private final Map<String, String> params;
		private final Response.Listener<T> listener;

		FormRequest(String code, Map<String, String> params, Response.Listener<T> listener,
				Response.ErrorListener errorListener) {
			// Globle.Server and code are joined with no separator added.
			super(Method.POST, Globle.Server + code, errorListener);
			this.params = params;
			this.listener = listener;
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley encodes this map as the form body; it is the caller's map object, so changes
			// to it before sending change what is posted.
			return params;
		}

		@Override
		protected void deliverResponse(T response) {
			// Volley calls this only after a successful parse and skips it for a cancelled
			// request; listener must not be null.
			listener.onResponse(response);
		}

		String body(NetworkResponse response) {
			try {
				// The charset comes from the Content-Type header, UTF-8 when none is named; an
				// unknown charset name throws and falls back to the platform default.
				return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (java.io.UnsupportedEncodingException e) {
				return new String(response.data);
			}
		}
	}
}
