/*
 * Error callback for the opaque id configuration re-request; it logs the failure and clears the
 * pending flag.
 */
package com.zenritec.rave.ife.application;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import timber.log.Timber;

class OpaqueIdErrorListener implements Response.ErrorListener {
	final AppSession session;

	OpaqueIdErrorListener(final AppSession session) {
		this.session = session;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Second config data request failed; log the error.
		Timber.w("re-request for user opaque id failed with error: "
				+ error.getMessage());

		// Without this, onRequestError would never retry.
		session.opaqueIdRequestPending = false;
	}

}
