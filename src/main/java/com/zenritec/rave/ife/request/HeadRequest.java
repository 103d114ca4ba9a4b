/*
 * Probes a URL and reports success as Boolean.TRUE. The request is sent as GET, with headers from
 * HeaderProvider, a body from ConfigBodyBuilder and Volley caching disabled. parseNetworkResponse
 * treats status 200 or 304 as success and anything else as a VolleyError. deliverResponse(Object)
 * casts the success value and forwards it to the optional listener.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.request.retry.ZeroRetryPolicy;
import com.zenritec.rave.ife.utils.ConfigBodyBuilder;
import com.zenritec.rave.ife.utils.HeaderProvider;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HeadRequest extends com.android.volley.Request {

    private com.android.volley.Response.Listener<Boolean> listener;

    public HeadRequest(String url, com.android.volley.Response.Listener<Boolean> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        setShouldCache(false);
        setRetryPolicy(new ZeroRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS));
    }

    @Override
    protected com.android.volley.Response<Boolean> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // A null response and any other status, 500 for instance, both become the same "non 200"
        // error.
        return response != null &&
                (response.statusCode == 200 || response.statusCode == 304) ? com.android.volley.Response.success(Boolean.TRUE,
                                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response))
                        : com.android.volley.Response.error(new VolleyError("Head request returns non 200 status"));
    }

    protected void deliverResponse(Boolean response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((Boolean) response);
    }

    @Override
    public Map<String, String> getHeaders() {
        return HeaderProvider.buildHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "application/vnd.ziirave-v%shal+json;charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        // The body is the UTF-8 bytes of buildConfigBody(), or null when that returns null. An
        // encoding exception only prints its stack trace and also leaves the body null.
        try {
            if (ConfigBodyBuilder.buildConfigBody() != null) {
                body = ConfigBodyBuilder.buildConfigBody().getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        return body;
    }

}
