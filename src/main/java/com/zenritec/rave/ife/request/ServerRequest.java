package com.zenritec.rave.ife.request;

import com.a.a.s;
import com.zenritec.rave.ife.models.Server;

public class ServerRequest extends BaseRequest<Server> {

    /**
     * Unlike the sibling model requests, this one never calls a(false) after construction.
     */
    public ServerRequest(String url, s.b_2<Server> listener, s.a_2 errorListener) {
        super(url, Server.class, listener, errorListener);
    }

    @Override
    protected Server passThrough(Server mediaResponse) {
        return mediaResponse;
    }
}
