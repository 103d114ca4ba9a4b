/*
 * Fetches the server's version text from UrlConfig.getVersionCheckUrl() with a GET and compares it
 * with the app's built-in "2.0.48". parseNetworkResponse decodes the body, and compareVersion
 * trims it and asks VersionComparator.isNewer. Only a true answer becomes a success of
 * Boolean.TRUE, while false, other statuses and a null response all go to the error listener.
 * deliverResponse(Object) casts successes and passes them to the optional listener.
 */
package com.zenritec.rave.ife.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.zenritec.rave.ife.config.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class VersionCheckRequest extends com.android.volley.Request {

    private com.android.volley.Response.Listener<Boolean> listener;



    public VersionCheckRequest(com.android.volley.Response.Listener<Boolean> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(Method.GET, UrlConfig.getVersionCheckUrl(), errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    private Boolean compareVersion(String serverVersion) {
        // Null or empty text reaches the comparator untrimmed. Otherwise surrounding whitespace,
        // such as a trailing newline, is removed first.
        if (!TextUtils.isEmpty(serverVersion)) {
            serverVersion = serverVersion.trim();
        }
        timber.log.Timber.d("version check: server("+serverVersion+") vs app(2.0.48)");
        return com.versioncheck.lib.core.compare.VersionComparator.isNewer("2.0.48", serverVersion);
    }

    @Override
    protected com.android.volley.Response<Boolean> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        com.android.volley.Response<Boolean> rv;
        if (response!=null){
            if (response.statusCode == 200||response.statusCode==304){
                String svalue;
                try {
                    svalue = new String(response.data, com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    // Falls back to the platform default charset when the header names a charset
                    // Java cannot decode.
                    svalue = new String(response.data);
                }
                if (compareVersion(svalue)){
                    rv = com.android.volley.Response.success(Boolean.TRUE, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
                }else{
                    // A false comparison goes through the error path, so callers see "Application
                    // is up to date" as a VolleyError, not as FALSE.
                    rv = com.android.volley.Response.error(new VolleyError("Application is up to date"));
                }
            }else{ //!= 200 or 304
                // Here the response is non-null, so a 500 reply reads "Request returns 500
                // status".
                rv = com.android.volley.Response.error(new VolleyError("Request returns "+(response!=null?response.statusCode:"response is null")+ " status"));
            }

        }else{ //response is null
            // With a null response the message reads "Request returns response is null status".
            rv = com.android.volley.Response.error(new VolleyError("Request returns "+(response!=null?response.statusCode:"response is null")+ " status"));
        }
        return rv;
    }

    protected void deliverResponse(Boolean response) {
        if (listener!=null){
            listener.onResponse(response);
        }
    }
    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((Boolean)response);
    }
    @Override
    public Map<String, String> getHeaders() {
        // The only header sent is Content-Type: text/plain.
        Map<String, String>          headers = new HashMap<String, String>();

        headers.put("Content-Type", "text/plain");
        return headers;
    }


}
