package com.zenritec.rave.ife.request;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.Server;

public class ServerRequest extends BaseRequest<Server> {

    /**
     * Unlike the sibling model requests, this one never calls setShouldCache(false) after construction.
     */
    public ServerRequest(String url, Response.Listener<Server> listener, Response.ErrorListener errorListener) {
        super(url, Server.class, listener, errorListener);
    }

    @Override
    protected Server passThrough(Server mediaResponse) {
        return mediaResponse;
    }
}
