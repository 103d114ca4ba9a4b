/*
 * Posts a playback event from a PostObject as JSON and reports whether the server accepted it as a
 * Boolean. buildPostBody makes the body inside the super call and adds a language field only for
 * audio or subtitle changes. parseNetworkResponse treats status 201 or 202 as success and turns
 * every other status into a VolleyError.
 */
package com.zenritec.rave.ife.request;

import timber.log.Timber;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.PostObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends BaseRequest<Boolean> {

    public PostRequest(String url, PostObject post, Response.Listener<Boolean> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, buildPostBody(post), Boolean.class, listener, errorListener);
    }

    private static String buildPostBody(PostObject post){
        JSONObject data = new JSONObject();
        String postBody = null;
        try{
            data.put("asset_id", post.asset_id);
            data.put("state", post.state);
            data.put("time", post.time);
            // client_type is always "APP".
            data.put("client_type", PostObject.CLIENT_TYPE_APPLICATION);

            // The language key is present only when state equals the AUDIO_CHANGE or
            // SUBTITLE_CHANGE value; for example, any other state sends only asset_id, state, time
            // and client_type.
            if (PlaybackState.AUDIO_CHANGE.getValue() == post.state
                    || PlaybackState.SUBTITLE_CHANGE.getValue() == post.state)
            {
                data.put("language", post.language);
            }

            postBody = data.toString();
        }catch(JSONException e){
            Timber.w("Json Fail: "+ e.getMessage());
        }
        // This is null when any put threw JSONException, because the toString assignment is then
        // skipped.
        return postBody;
    }

    /**
     * Parse API Server Response.
     */
    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        Response<Boolean> res;

        // Unlike LanguageRequest, 201 also counts as success; any other code, 200 included,
        // becomes a VolleyError that names the status.
        if(response.statusCode == 202 ||response.statusCode == 201 ){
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
