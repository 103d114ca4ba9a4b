/*
 * Fetches a Media model from a URL through BaseRequest with caching disabled; passThrough returns
 * the received Media as is.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.Media;

/**
 * Request object to retrieve a Media object.
 */
public class MediaRequest extends BaseRequest<Media> {

    public MediaRequest(String url, Response.Listener<Media> listener, Response.ErrorListener errorListener) {
        // Media.class is passed along with the URL and both listeners.
        super(url, Media.class, listener, errorListener);
        // don't cache responses
        setShouldCache(false);
    }

    @Override
    protected Media passThrough(Media mediaResponse) {
        return mediaResponse;
    }
}
