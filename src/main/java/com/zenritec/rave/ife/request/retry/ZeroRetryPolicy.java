package com.zenritec.rave.ife.request.retry;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Rethrows every error, so nothing is retried; getCurrentTimeout() returns the constructor's timeout, and getCurrentRetryCount() always
 * returns 0.
 */
public class ZeroRetryPolicy implements RetryPolicy{

    private final int timeoutMs;
    public ZeroRetryPolicy(int timeoutMs){
        this.timeoutMs = timeoutMs;
    }
    @Override
    public int getCurrentTimeout() {
        return timeoutMs;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        throw error;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

}
