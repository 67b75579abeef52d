/*
 * Fetches a URL through a Volley queue using StringCacheRequest with its default offline and
 * online cache durations. It turns the body into a JSONObject and reports through
 * ResponceFromRequest; network errors, invalid JSON and failures while building the request all go
 * to Error.
 */
package com.dorrorix.music;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.helper.StringCacheRequest;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	static InputStream is = null;
	static String json = "";
	private RequestQueue requestQueue;

	Long offlineCacheDurationDefault;
	Long onlineCacheDurationDefault;

	/**
	 * Each instance makes its own request queue on the application context and copies the cache
	 * durations from StringCacheRequest.
	 */
	public JSONParser() {
		requestQueue = Volley.newRequestQueue(ApplicationClass.appContext);
		offlineCacheDurationDefault=StringCacheRequest.offlineCacheDurationDefault;
		onlineCacheDurationDefault=StringCacheRequest.onlineCacheDurationDefault;
	}

	public interface ResponceFromRequest{
		public void Success(JSONObject jsonGlobal);
		public void Error();
	}

	/**
	 * Returns as soon as the request is queued; the result arrives later through the listeners.
	 */
	public void getJSONFromUrl(String url,final ResponceFromRequest responceFromRequest) {
		try {
				StringCacheRequest stringCacheRequest = new StringCacheRequest(Request.Method.GET, url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							responceFromRequest.Success(new JSONObject(response));
						} catch (JSONException e) {
							responceFromRequest.Error();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						responceFromRequest.Error();
					}
				}, offlineCacheDurationDefault, onlineCacheDurationDefault);
			requestQueue.add(stringCacheRequest);
		}catch (Exception e){
			// A failure while building or queueing the request is reported through the same Error
			// callback as a network failure.
			responceFromRequest.Error();
		}
	}
}
