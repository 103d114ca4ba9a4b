package com.zenritec.rave.ife.request;

import com.a.a.s;
import com.zenritec.rave.ife.models.SeriesCollectionMedia;

public class SeriesCollectionMediaRequest extends BaseRequest<SeriesCollectionMedia> {

    public SeriesCollectionMediaRequest(String url, s.b_2<SeriesCollectionMedia> listener, s.a_2 errorListener) {
        super(url, SeriesCollectionMedia.class, listener, errorListener);
        // don't cache responses
        a(false);
    }

    /**
     * Returns the parsed SeriesCollectionMedia unchanged; this step does no filtering or copying.
     */
    @Override
    protected SeriesCollectionMedia passThrough(SeriesCollectionMedia mediaResponse) {
        return mediaResponse;
    }
}
