package com.zenritec.rave.ife.request;

import android.text.TextUtils;

import com.a.a.x;
import com.zenritec.rave.ife.config.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Compares the server's version text with the built-in app version "2.0.48". Success is delivered
 * only when the comparison returns true.
 */
public class VersionCheckRequest extends com.a.a.p {

    private com.a.a.s.b_2<Boolean> listener;



    public VersionCheckRequest(com.a.a.s.b_2<Boolean> listener, com.a.a.s.a_2 errorListener) {
        super(0, UrlConfig.getVersionCheckUrl(), errorListener);
        this.listener = listener;
        a(false);
    }

    private Boolean compareVersion(String serverVersion) {
        Boolean valueReturned = false;
        // Null or empty text is not trimmed and goes to the comparison unchanged.
        if (!TextUtils.isEmpty(serverVersion)) {
            serverVersion = serverVersion.trim();
        }
        b.a.a_2.b("version check: server("+serverVersion+") vs app(2.0.48)");
        valueReturned = com.b.a.a.c.a_2.a("2.0.48", serverVersion);
        return valueReturned;
    }

    @Override
    protected com.a.a.s<Boolean> a(com.a.a.l response) {
        com.a.a.s<Boolean> rv;
        if (response!=null){
            // A 304 counts as 200, so its body is still read and compared.
            if (response.a == 200||response.a==304){
                String svalue;
                try {
                    svalue = new String(response.b, com.a.a.a.f.a(response.c));
                } catch (UnsupportedEncodingException e) {
                    // For an unknown charset, the body is decoded with the platform default.
                    svalue = new String(response.b);
                }
                if (compareVersion(svalue)){
                    rv = com.a.a.s.a(Boolean.TRUE, com.a.a.a.f.a(response));
                }else{
                    // A false comparison becomes an error carrying this message, so the listener
                    // never receives Boolean.FALSE.
                    rv = com.a.a.s.a(new x("Application is up to date"));
                }
            }else{ //!= 200 or 304
                rv = com.a.a.s.a(new x("Request returns "+(response!=null?response.a:"response is null")+ " status"));
            }

        }else{ //response is null
            rv = com.a.a.s.a(new x("Request returns "+(response!=null?response.a:"response is null")+ " status"));
        }
        return rv;
    }

    protected void deliverResponse(Boolean response) {
        if (listener!=null){
            listener.a(response);
        }
    }
    @Override
    protected void b(Object response) {
        deliverResponse((Boolean)response);
    }
    @Override
    public Map<String, String> k() {
        Map<String, String>          headers = new HashMap<String, String>();

        headers.put("Content-Type", "text/plain");
        return headers;
    }


}
