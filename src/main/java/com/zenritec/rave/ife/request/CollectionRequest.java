package com.zenritec.rave.ife.request;

import com.a.a.s;
import com.zenritec.rave.ife.models.Collection;

public class CollectionRequest extends BaseRequest<Collection> {

    public CollectionRequest(String url, s.b_2<Collection> listener, s.a_2 errorListener) {
        super(url, Collection.class, listener, errorListener);
        // don't cache responses
        a(false);
    }

    /**
     * Returns the parsed Collection unchanged; this step does no filtering or copying.
     */
    @Override
    protected Collection passThrough(Collection mediaResponse) {
        return mediaResponse;
    }

}
