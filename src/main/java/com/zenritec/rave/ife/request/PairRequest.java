/*
 * Pairs using a code, or unpairs, over Volley and delivers the server's PairModel. The public
 * constructors choose POST with a code or DELETE without one. Both lead into a private constructor
 * that configures the Jackson mapper, stamps the start time, installs the shared NoRetryPolicy and
 * turns off caching. parseNetworkResponse decodes the body, logs it pretty-printed with timings,
 * maps it to PairModel and turns every caught failure into an error response, and deliverResponse
 * passes successes to the listener.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenritec.rave.ife.models.PairModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PairRequest extends com.android.volley.Request {
    private static final String TAG = PairRequest.class.getSimpleName();

    private final com.android.volley.Response.Listener<PairModel> listener;


    /**
     * One mapper per request, configured in the constructor before any parsing happens.
     */
    protected final ObjectMapper mapper = new ObjectMapper();

    /**
     * Shared by all instances; its retry(error) rethrows every error at once.
     */
    private static final RetryPolicy DEFAULT_RETRY_POLICY = new NoRetryPolicy();

    private long startTime;

    private final String code;

    public PairRequest(final String url, String code, final com.android.volley.Response.Listener<PairModel> listener, final com.android.volley.Response.ErrorListener errorListener) {
        this(Method.POST, url, code, listener, errorListener);
    }

    /** Unpairs: no code, sent as DELETE. */
    public PairRequest(final String url, final com.android.volley.Response.Listener<PairModel> listener, final com.android.volley.Response.ErrorListener errorListener) {
        this(Method.DELETE, url, null, listener, errorListener);
    }

    private PairRequest(int method, final String url, String code, final com.android.volley.Response.Listener<PairModel> listener, final com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.code = code;

        // Unknown JSON fields are ignored and "" becomes null for object fields. Untyped JSON
        // arrays map to List rather than Object[], and a lone value is accepted where an array or
        // collection is expected.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, false);
        mapper.configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);

        // Taken at construction, so the "completed in" figure includes time spent queued, not just
        // the network exchange.
        startTime = System.nanoTime();
        setRetryPolicy(DEFAULT_RETRY_POLICY);
        setShouldCache(false);
    }

    @Override
    protected com.android.volley.Response<PairModel> parseNetworkResponse(final com.android.volley.NetworkResponse response) {
        timber.log.Timber.d("Parsing network response");
        com.android.volley.Response<PairModel> rv = null;
        try {
          long timeBeforeParse = System.nanoTime();
          // The charset comes from the response's Content-Type header, via HttpHeaderParser.
          String jsonString = new String(response.data,com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers));
          try{
            // Pretty-printing with an indent of 2 is for logging only. A body that is not a JSON
            // object throws JSONException here and is simply not logged, while the parsing below
            // still runs.
            timber.log.Timber.d("received json: \n"+(new JSONObject(jsonString)).toString(2));
          }catch(JSONException je){
            //do not log element on formatting error
          }
            final PairModel pairModel = mapper.readValue(jsonString, PairModel.class);
            long timeAfterParse = System.nanoTime();
            // "parsed in" runs from before decoding up to this log call, while "handled in" runs
            // only from the end of readValue to here.
            timber.log.Timber.d("completed in "+ String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS))
                    + " milliseconds, parsed in "
                    + String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime()-timeBeforeParse, TimeUnit.NANOSECONDS))
                    + " milliseconds, handled in "
                    + String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime()-timeAfterParse, TimeUnit.NANOSECONDS))
                    + " milliseconds");
            // Jackson returns null for a body of literal null, and that is reported as an error
            // rather than a success.
            if (pairModel!=null){
                rv = com.android.volley.Response.success(pairModel, com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
            }else{
                rv = com.android.volley.Response.error(new VolleyError("Response model is null"));
            }
        } catch (final UnsupportedEncodingException e) {
            timber.log.Timber.d(e, "Error in parsing response: " + e.toString());
            rv = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (final JsonParseException e) {
            timber.log.Timber.d(e, "Error in parsing response: " + e.toString());
            rv = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (final JsonMappingException e) {
            timber.log.Timber.d(e, "Error in parsing response: " + e.toString());
            rv = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } catch (final IOException e) {
            timber.log.Timber.d(e, "Error in parsing response: " + e.toString());
            rv = com.android.volley.Response.error(new com.android.volley.ParseError(e));
        } 
        return rv;
    }

    protected void deliverResponse(final PairModel pairModel) {
        timber.log.Timber.d("delivering response");
        listener.onResponse(pairModel);
    }

    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((PairModel)response);
    }
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        return params;
    }
}
