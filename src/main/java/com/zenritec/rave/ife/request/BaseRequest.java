/*
 * Volley request that turns a JSON response into an object of a given class. parseNetworkResponse
 * decodes the body with the charset from the response headers, maps it through the shared mapper
 * and the two hooks, and returns it with cache headers. deliverResponse then hands the result to
 * the listener. Parse failures become a ParseError for the error listener.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenritec.rave.ife.utils.HeaderProvider;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import timber.log.Timber;

/**
 * Maps a JSON response body into the given class with Jackson and sends the standard headers.
 * The parsed object goes through convertResult, then passThrough, before it is delivered.
 */
public class BaseRequest<T> extends Request<T> {

    /** Lenient parsing, as for the pairing reply and the theme manifest. */
    protected static final ObjectMapper mapper = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
            .configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, false)
            .configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);

    private final Class<T> clazz;
    private final Response.Listener<T> listener;
    private final String body;

    public BaseRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // GET with no body, so getBody returns null and Volley sends none.
        this(Method.GET, url, null, clazz, listener, errorListener);
    }

    public BaseRequest(int method, String url, String body, Class<T> clazz, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return HeaderProvider.buildHeaders();
    }

    @Override
    public byte[] getBody() {
        // A null body means none is sent; otherwise the string is encoded as UTF-8 whatever the
        // content type.
        return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // parseCharset falls back to UTF-8 when the Content-Type names no charset.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            @SuppressWarnings("unchecked")
            T result = passThrough((T) convertResult(mapper.readValue(json, clazz)));
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            Timber.d(e, "Error in parsing response: " + e.toString());
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /** Hook for typed subclasses; returns the parsed object unchanged. */
    protected T passThrough(T result) {
        return result;
    }

    /** Hook for subclasses using the raw type; returns the parsed object unchanged. */
    protected Object convertResult(Object result) {
        return result;
    }
}
