package com.zenritec.rave.ife.request;

import b.a.a_2;

import com.a.a.l;
import com.a.a.s;
import com.a.a.x;
import com.a.a.a.f;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageRequest extends BaseRequest<Boolean>{

    public LanguageRequest(String url, String language, s.b_2<Boolean> listener, s.a_2 errorListener) {
        super(1 /* POST */, url, buildLanguageJson(language) , Boolean.class, listener, errorListener);
    }

    /**
     * Returns null when the JSON put fails; put drops the key for a null language, so the body
     * becomes "{}".
     */
    private static String buildLanguageJson(String language){
        JSONObject object = new JSONObject();
        String postBody = null;
        try{
            object.put("language", language);
            postBody = object.toString();
        }catch(JSONException e){
            a_2.d("Json Fail: "+ e.getMessage());
        }
        return postBody;
    }

    /**
     * Parse API Server Response.
     */
    @Override
    protected s<Boolean> a(l response) {
        s<Boolean> res;

        // Only 202 counts as success here; 200 or 201 become an x error that carries the status.
        if(response.a == 202 ){
            res = s.a(true, f.a(response));
        }else{
            res = s.a(new x("response not accepted by server: false with status code: "+response.a));
        }
        return  res;
    }

    @Override
    protected Boolean passThrough(Boolean mediaResponse) {
        return mediaResponse;
    }
}
