package com.zenritec.rave.ife.request;

import com.a.a.l;
import com.a.a.s;
import com.a.a.a.f;
import com.a.a.a.k;

import java.nio.charset.Charset;

public class StringRequest extends k {

    public StringRequest(String url, s.b_2<String> listener, s.a_2 errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Parse Response
     */
    @Override
    protected s<String> a(l response) {
        // Always decodes as UTF-8 from the body bytes alone; malformed bytes become replacement
        // characters.
        String json = new String(response.b, Charset.forName("UTF-8"));
        return s.a(json, f.a(response));
    }
}
