/*
 * Extends Volley's StringRequest under the same simple name, so code in this package gets this
 * version, which always decodes the body as UTF-8.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Parse Response
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Any charset in the Content-Type header is ignored, whereas Volley's own parser takes the
        // charset from the headers.
        String json = new String(response.data, Charset.forName("UTF-8"));
        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }
}
