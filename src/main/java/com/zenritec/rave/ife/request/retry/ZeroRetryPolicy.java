package com.zenritec.rave.ife.request.retry;

import com.a.a.u;
import com.a.a.x;

/**
 * Rethrows every error, so nothing is retried; a() returns the constructor's code, and b() always
 * returns 0.
 */
public class ZeroRetryPolicy implements u{

    private final int code;
    public ZeroRetryPolicy(int code){
        this.code = code;
    }
    @Override
    public int a() {
        return code;
    }

    @Override
    public void a(x error) throws x {
        throw error;
    }

    @Override
    public int b() {
        return 0;
    }

}
