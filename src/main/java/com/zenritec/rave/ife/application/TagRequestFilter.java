/*
 * Volley request filter that matches requests whose tag equals the given tag.
 */
package com.zenritec.rave.ife.application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

class TagRequestFilter implements RequestQueue.RequestFilter {

	final AppSession owner;
	final Object tag;

	TagRequestFilter(final AppSession owner, final Object tag) {
		this.owner = owner;
		this.tag = tag;
	}

    @Override
    public boolean apply(Request<?> request) {
        // Called as tag.equals, so a request with a null tag simply does not match.
        return tag.equals(request.getTag());
    }
}
