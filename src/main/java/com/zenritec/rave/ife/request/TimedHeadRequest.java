package com.zenritec.rave.ife.request;

import com.a.a.x;
import com.zenritec.rave.ife.request.retry.ZeroRetryPolicy;

import java.util.concurrent.TimeUnit;

/**
 * Like HeadRequest, but with a different method code, no custom headers or body, and the elapsed
 * time logged.
 */
public class TimedHeadRequest extends com.a.a.p {
    private com.a.a.s.b_2<Boolean> listener;

    private long              startTime;

    public TimedHeadRequest(String url, com.a.a.s.b_2<Boolean> listener, com.a.a.s.a_2 errorListener) {
        super(4, url, errorListener);
        this.listener = listener;
        // Set at construction, so the logged time covers everything from construction until the
        // response is parsed.
        startTime = System.nanoTime();
        a(false);
        a(new ZeroRetryPolicy(2500));
    }

    @Override
    protected com.a.a.s<Boolean> a(com.a.a.l response) {
        b.a.a_2.b("Head request completed in: "+ String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS))
                + " milliseconds");
        com.a.a.s<Boolean> rv = response != null &&
                (response.a == 200 || response.a == 304) ? com.a.a.s.a(Boolean.TRUE,
                                com.a.a.a.f.a(response))
                        : com.a.a.s.a(new x("Head request returns non 200 status"));
        return rv;
    }

    protected void deliverResponse(Boolean response) {
        if (listener != null) {
            listener.a(response);
        }
    }

    @Override
    protected void b(Object response) {
        deliverResponse((Boolean) response);
    }
}
