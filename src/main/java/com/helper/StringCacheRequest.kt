/*
 * Turns Volley responses into strings and caches them for fixed times set in the constructor,
 * ignoring server cache headers; an empty body comes back as an error.
 */
package com.helper

import com.android.volley.Cache
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest

import java.nio.charset.Charset

import kotlin.text.Charsets

class StringCacheRequest(
    method: Int, url: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener,
    private val offlineCacheDuration: Long = offlineCacheDurationDefault,
    private val onlineCacheDuration: Long = onlineCacheDurationDefault
) : StringRequest(method, url, listener, errorListener) {

    companion object {
        /**
         * Milliseconds: 10 days is 864,000,000 and 1 day is 86,400,000.
         */
        const val offlineCacheDurationDefault: Long = 1000 * 60 * 60 * 24 * 10 //10days
        const val onlineCacheDurationDefault: Long = 1000 * 60 * 60 * 24 //1day
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
        // Decode with the charset from the headers, falling back to UTF-8
        val parsed = try {
            // An unknown or unsupported charset name makes forName throw, and the catch then
            // decodes as UTF-8.
            String(response!!.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
        } catch (e: Exception) {
            String(response!!.data, Charsets.UTF_8)
        }
        val now = System.currentTimeMillis()
        // Reuses the entry already attached to this request, if any, instead of a new one.
        val cacheEntry = cacheEntry ?: Cache.Entry()
        cacheEntry.data = response.data
        cacheEntry.responseHeaders = response.headers
        // Until softTtl Volley serves this entry without a request; between softTtl and ttl it
        // serves it and refreshes, so with the defaults it is one day fresh and ten days usable.
        cacheEntry.ttl = now + offlineCacheDuration
        cacheEntry.softTtl = now + onlineCacheDuration
        return if (parsed.isNotEmpty()) {
            Response.success(parsed, cacheEntry)
        } else {
            Response.error(VolleyError("VolleyError mine"))
        }
    }

}
