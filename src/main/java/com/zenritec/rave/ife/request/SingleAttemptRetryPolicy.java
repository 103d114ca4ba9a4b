/*
 * Package-private Volley retry policy that allows one attempt. Because retry throws the error
 * back, Volley gives up and reports that error instead of resending.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * getCurrentTimeout() returns 10,000 and getCurrentRetryCount() returns 0; every error is rethrown at once.
 */
final class SingleAttemptRetryPolicy implements RetryPolicy {

    /**
     * The value is in milliseconds, so each attempt may wait up to 10 seconds.
     */
    private static final int SOCKET_TIMEOUT = 10_000;

    @Override
    public int getCurrentTimeout() {
        return SOCKET_TIMEOUT;
    }

    @Override
    public int getCurrentRetryCount() {
        return 0;
    }

    @Override
    public void retry(final VolleyError error) throws VolleyError {
        throw error;
    }
}
