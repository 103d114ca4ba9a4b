package com.zenritec.rave.ife.request;

import com.a.a.s;
import com.zenritec.rave.ife.models.Media;

/**
 * Request object to retrieve a Media object.
 */
public class MediaRequest extends BaseRequest<Media> {

    public MediaRequest(String url, s.b_2<Media> listener, s.a_2 errorListener) {
        super(url, Media.class, listener, errorListener);
        // don't cache responses
        a(false);
    }

    /**
     * Returns the parsed Media unchanged; this step does no filtering or copying.
     */
    @Override
    protected Media passThrough(Media mediaResponse) {
        return mediaResponse;
    }
}
