package com.zenritec.rave.ife.application;

import com.a.a.p;
import com.a.a.r;

class TagRequestFilter implements r.a_2 {

	final AppSession owner;
	final Object tag;

	TagRequestFilter(final AppSession owner, final Object tag) {
		this.owner = owner;
		this.tag = tag;
	}

    /**
     * Calls equals on the stored tag, so it must not be null.
     */
    @Override
    public boolean a(p<?> request) {
        return tag.equals(request.b());
    }
}
