package com.bridetra.meibo.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Volley POST request with a string response, whose form body is the map given to the constructor.
 */
public class PostFileRequest extends StringRequest{
    private final InputStream mStream;

    private Map<String, String> mMap;
 
    /**
     * Copies one byte at a time until end of stream. An IOException is rethrown unchecked, and
     * neither stream is closed here.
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
	 * Volley form-encodes this map as the POST body.
	 */
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}



}
