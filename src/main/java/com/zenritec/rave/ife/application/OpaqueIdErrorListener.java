package com.zenritec.rave.ife.application;

import com.a.a.s;
import com.a.a.x;

class OpaqueIdErrorListener implements s.a_2 {
	final AppSession session;

	OpaqueIdErrorListener(final AppSession session) {
		this.session = session;
	}

	@Override
	public void a(x error) {
		// Second config data request failed; log the error.
		b.a.a_2.d("re-request for user opaque id failed with error: "
				+ error.getMessage());

		// Cleared on failure too; otherwise one failed re-request would block all later ones.
		session.opaqueIdRequestPending = false;
	}

}
