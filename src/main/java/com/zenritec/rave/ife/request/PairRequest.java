package com.zenritec.rave.ife.request;

import com.a.a.u;
import com.a.a.x;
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

/**
 * Sends a pairing code and parses the reply into a PairModel with Jackson.
 */
public class PairRequest extends com.a.a.p {
    private static final String TAG = PairRequest.class.getSimpleName();

    private final com.a.a.s.b_2<PairModel> listener;


    protected final ObjectMapper mapper = new ObjectMapper();

    /**
     * Shared by all instances; its a(error) rethrows every error at once.
     */
    private static final u DEFAULT_RETRY_POLICY = new NoRetryPolicy();

    private long startTime;

    private final String code;

    public PairRequest(final String url, String code, final com.a.a.s.b_2<PairModel> listener, final com.a.a.s.a_2 errorListener) {
        super(1, url, errorListener);
        this.listener = listener;
        this.code = code;

        // Lenient parsing: unknown fields are ignored, an empty string reads as a null object,
        // untyped arrays become Lists, and a single value is accepted where an array is expected.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(DeserializationFeature.USE_JAVA_ARRAY_FOR_JSON_ARRAY, false);
        mapper.configure(DeserializationFeature.UNWRAP_SINGLE_VALUE_ARRAYS, true);

        // Taken at construction, so the logged total covers everything from construction until
        // parsing.
        startTime = System.nanoTime();
        a(DEFAULT_RETRY_POLICY);
        a(false);
    }

    @Override
    protected com.a.a.s<PairModel> a(final com.a.a.l response) {
        b.a.a_2.b("Parsing network response");
        com.a.a.s<PairModel> rv = null;
        try {
          long timeBeforeParse = System.nanoTime();
          String jsonString = new String(response.b,com.a.a.a.f.a(response.c));
          // Pretty-printing is for the log only. A body that is not a JSON object skips the log
          // but still goes to Jackson below.
          try{
            b.a.a_2.b("received json: \n"+(new JSONObject(jsonString)).toString(2));
          }catch(JSONException je){
            //do not log element on formatting error
          }
            final PairModel configurationModel = mapper.readValue(jsonString, PairModel.class);
            long timeAfterParse = System.nanoTime();
            b.a.a_2.b("completed in "+ String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS))
                    + " milliseconds, parsed in "
                    + String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime()-timeBeforeParse, TimeUnit.NANOSECONDS))
                    + " milliseconds, handled in "
                    + String.valueOf(TimeUnit.MILLISECONDS.convert(System.nanoTime()-timeAfterParse, TimeUnit.NANOSECONDS))
                    + " milliseconds");
            // A null result is turned into an error rather than delivered.
            if (configurationModel!=null){
                rv = com.a.a.s.a(configurationModel, com.a.a.a.f.a(response));
            }else{
                rv = com.a.a.s.a(new x("Response model is null"));
            }
        } catch (final UnsupportedEncodingException e) {
            b.a.a_2.b(e, "Error in parsing response: " + e.toString());
            rv = com.a.a.s.a(new com.a.a.n(e));
        } catch (final JsonParseException e) {
            b.a.a_2.b(e, "Error in parsing response: " + e.toString());
            rv = com.a.a.s.a(new com.a.a.n(e));
        } catch (final JsonMappingException e) {
            b.a.a_2.b(e, "Error in parsing response: " + e.toString());
            rv = com.a.a.s.a(new com.a.a.n(e));
        } catch (final IOException e) {
            b.a.a_2.b(e, "Error in parsing response: " + e.toString());
            rv = com.a.a.s.a(new com.a.a.n(e));
        } 
        return rv;
    }

    protected void deliverResponse(final PairModel pairModel) {
        b.a.a_2.b("delivering response");
        // listener is not null-checked here, so it must be non-null.
        listener.a(pairModel);
    }

    @Override
    protected void b(Object response) {
        deliverResponse((PairModel)response);
    }
    @Override
    protected Map<String, String> p() {
        // The map holds only the pairing code, under "code".
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        return params;
    }
}
