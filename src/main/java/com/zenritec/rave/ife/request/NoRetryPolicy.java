package com.zenritec.rave.ife.request;

import com.a.a.u;
import com.a.a.x;

/**
 * a() returns 10,000 and b() returns 0; every error is rethrown at once.
 */
final class NoRetryPolicy implements u {

    private static final int SOCKET_TIMEOUT = 10_000;

    @Override
    public int a() {
        return SOCKET_TIMEOUT;
    }

    @Override
    public int b() {
        return 0;
    }

    @Override
    public void a(final x error) throws x {
        throw error;
    }
}
