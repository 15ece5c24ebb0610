/*
 * The request builds its whole body in memory when Volley calls getBody. It writes one text part
 * for each map entry returned by getParams, then the stream's bytes as the file part, then the
 * closing delimiter. getBodyContentType announces the same boundary, so the server can split the
 * parts.
 */
package com.bridetra.meibo.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Volley POST request with a string response, whose multipart body is the map given to the
 * constructor, as text parts, and the stream, as the file part "usericon" that 001-011 reads.
 */
public class PostFileRequest extends StringRequest{
    private final InputStream mStream;

    private Map<String, String> mMap;

    /**
     * Under the multipart standard, this string must not occur inside any part's content.
     */
    private static final String BOUNDARY = "----MeiboPostFileBoundary";
 
    /**
     * Copies one byte at a time until read returns -1, wraps any IOException in a RuntimeException
     * and leaves both streams open.
     */
    public static void streamToStream(InputStream in, OutputStream out) {
        try {
            int c;
            while ((c = in.read()) != -1)
                out.write(c);
        } catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

	public PostFileRequest(String url, Map<String, String> map,Response.Listener<String> listener,
			Response.ErrorListener errorListener,InputStream stream) {
		super(Request.Method.POST, url, listener, errorListener);
		mMap = map;
		this.mStream = stream;
	}
	
	
	/**
	 * getBody sends this map as the text parts.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	public String getBodyContentType() {
		// Volley sends this value as the Content-Type header, and its boundary must match the one
		// getBody writes.
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// A null map throws NullPointerException here, and an empty map yields a body with
			// only the file part. For {"uid":"7"} the first part begins with
			// "------MeiboPostFileBoundary", which is "--" followed by the boundary, then the
			// disposition line with name="uid", a blank line and "7".
			for (Map.Entry<String, String> e : getParams().entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"usericon\"; filename=\"usericon.jpg\""
					+ "\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The stream is read to its end at this point, and its bytes are copied without any
			// encoding.
			streamToStream(mStream, out);
			// The leading CRLF ends the file data, and the trailing "--" after the boundary marks
			// the last part.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}



}
