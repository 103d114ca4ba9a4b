/*
 * Checks a URL with a HEAD request and reports Boolean.TRUE when the status is 200 or 304. Any
 * other status, or a null response, becomes a VolleyError. The start time is stamped in the
 * constructor and parseNetworkResponse logs the elapsed milliseconds. deliverResponse(Object)
 * casts the result and forwards it to the listener if one was given. Caching is off, and the retry
 * policy is a ZeroRetryPolicy with Volley's default timeout.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.request.retry.ZeroRetryPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Like HeadRequest, but sent as HEAD instead of GET, with no custom headers or body, and the elapsed
 * time logged.
 */
public class TimedHeadRequest extends com.android.volley.Request {
    private com.android.volley.Response.Listener<Boolean> listener;

    private long              startTime;

    public TimedHeadRequest(String url, com.android.volley.Response.Listener<Boolean> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(Method.HEAD, url, errorListener);
        this.listener = listener;
        startTime = System.nanoTime();
        setShouldCache(false);
        setRetryPolicy(new ZeroRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS));
    }

    @Override
    protected com.android.volley.Response<Boolean> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        // Measured from construction, so queue time is included. TimeUnit truncates, so
        // 1,250,000,000 ns elapsed logs 1250.
        timber.log.Timber.d("Head request completed in: "+ String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS))
                + " milliseconds");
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
}
