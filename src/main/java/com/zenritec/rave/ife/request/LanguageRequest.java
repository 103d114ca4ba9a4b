/*
 * Sends a language choice as a JSON POST body through BaseRequest and reports the outcome as a
 * Boolean. buildLanguageJson makes the body before the superclass constructor runs.
 * parseNetworkResponse then judges success by the HTTP status code alone and never reads the
 * response body.
 */
package com.zenritec.rave.ife.request;

import timber.log.Timber;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageRequest extends BaseRequest<Boolean>{

    public LanguageRequest(String url, String language, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        // buildLanguageJson is static so it can be called inside the super call.
        super(Method.POST, url, buildLanguageJson(language) , Boolean.class, listener, errorListener);
    }

    private static String buildLanguageJson(String language){
        JSONObject object = new JSONObject();
        String postBody = null;
        try{
            object.put("language", language);
            postBody = object.toString();
        }catch(JSONException e){
            Timber.w("Json Fail: "+ e.getMessage());
        }
        // This is null if put threw JSONException, because the assignment is skipped; the failure
        // is only logged.
        return postBody;
    }

    /**
     * Parse API Server Response.
     */
    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        Response<Boolean> res;

        // Only 202 counts as success here; 200 or 201 become a VolleyError that carries the status.
        if(response.statusCode == 202 ){
            // The success value is always true, since any failure goes through the error path
            // instead of yielding false.
            res = Response.success(true, HttpHeaderParser.parseCacheHeaders(response));
        }else{
            res = Response.error(new VolleyError("response not accepted by server: false with status code: "+response.statusCode));
        }
        return  res;
    }

    @Override
    protected Boolean passThrough(Boolean mediaResponse) {
        return mediaResponse;
    }
}
