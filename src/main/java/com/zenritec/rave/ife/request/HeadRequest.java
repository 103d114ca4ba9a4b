package com.zenritec.rave.ife.request;

import com.a.a.x;
import com.zenritec.rave.ife.request.retry.ZeroRetryPolicy;
import com.zenritec.rave.ife.utils.ConfigBodyBuilder;
import com.zenritec.rave.ife.utils.HeaderProvider;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Probes a URL: 200 or 304 gives TRUE; any other status or a null response gives one error
 * message.
 */
public class HeadRequest extends com.a.a.p {

    private com.a.a.s.b_2<Boolean> listener;

    public HeadRequest(String url, com.a.a.s.b_2<Boolean> listener, com.a.a.s.a_2 errorListener) {
        super(0, url, errorListener);
        this.listener = listener;
        a(false);
        a(new ZeroRetryPolicy(2500));
    }

    @Override
    protected com.a.a.s<Boolean> a(com.a.a.l response) {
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

    @Override
    public Map<String, String> k() {
        return HeaderProvider.buildHeaders();
    }

    @Override
    public String r() {
        return "application/vnd.ziirave-v%shal+json;charset=UTF-8";
    }

    @Override
    public byte[] s() {
        byte[] body = null;
        try {
            // The check and the encoding each call buildConfigBody, so it must return the same
            // text both times.
            if (ConfigBodyBuilder.buildConfigBody() != null) {
                body = ConfigBodyBuilder.buildConfigBody().getBytes("utf-8");
            }
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 is always supported in Java, so this path only prints and leaves the body
            // null.
            uee.printStackTrace();
        }
        return body;
    }

}
