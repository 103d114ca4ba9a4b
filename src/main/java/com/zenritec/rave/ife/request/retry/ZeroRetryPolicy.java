package com.zenritec.rave.ife.request.retry;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Rethrows every error, so nothing is retried; getCurrentTimeout() returns the constructor's code, and getCurrentRetryCount() always
 * returns 0.
 */
public class ZeroRetryPolicy implements RetryPolicy{

    private final int code;
    public ZeroRetryPolicy(int code){
        this.code = code;
    }
    @Override
    public int getCurrentTimeout() {
        return code;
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
