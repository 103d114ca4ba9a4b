/*
 * Fetches a SeriesCollectionMedia model from a URL through BaseRequest with caching turned off;
 * passThrough returns the received object without changes.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.SeriesCollectionMedia;

public class SeriesCollectionMediaRequest extends BaseRequest<SeriesCollectionMedia> {

    public SeriesCollectionMediaRequest(String url, Response.Listener<SeriesCollectionMedia> listener, Response.ErrorListener errorListener) {
        // SeriesCollectionMedia.class is given as the response type.
        super(url, SeriesCollectionMedia.class, listener, errorListener);
        // don't cache responses
        setShouldCache(false);
    }

    @Override
    protected SeriesCollectionMedia passThrough(SeriesCollectionMedia mediaResponse) {
        return mediaResponse;
    }
}
