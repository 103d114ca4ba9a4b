package com.zenritec.rave.ife.request;

import b.a.a_2;

import com.a.a.l;
import com.a.a.s;
import com.a.a.x;
import com.a.a.a.f;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.PostObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends BaseRequest<Boolean> {

    public PostRequest(String url, PostObject post, s.b_2<Boolean> listener, s.a_2 errorListener) {
        super(1 /* POST */, url, buildPostBody(post), Boolean.class, listener, errorListener);
    }

    /**
     * A null post throws NullPointerException outside the JSONException catch; a failed put
     * returns a null body.
     */
    private static String buildPostBody(PostObject post){
        JSONObject data = new JSONObject();
        String postBody = null;
        try{
            data.put("asset_id", post.asset_id);
            data.put("state", post.state);
            data.put("time", post.time);
            // client_type is always the literal "APP".
            data.put("client_type", "APP");

            // language is sent only with the audio or subtitle change states; other states omit it
            // even when it is set.
            if (PlaybackState.AUDIO_CHANGE.getValue() == post.state
                    || PlaybackState.SUBTITLE_CHANGE.getValue() == post.state)
            {
                data.put("language", post.language);
            }

            postBody = data.toString();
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

        // Accepts 201 or 202, unlike LanguageRequest, which accepts 202 alone.
        if(response.a == 202 ||response.a == 201 ){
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
