/*
 * Requests a Collection model from a URL through BaseRequest with response caching turned off;
 * passThrough returns the received Collection unchanged.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.Collection;

public class CollectionRequest extends BaseRequest<Collection> {

    public CollectionRequest(String url, Response.Listener<Collection> listener, Response.ErrorListener errorListener) {
        // Collection.class is passed as the response type.
        super(url, Collection.class, listener, errorListener);
        // don't cache responses
        setShouldCache(false);
    }

    @Override
    protected Collection passThrough(Collection mediaResponse) {
        return mediaResponse;
    }

}
