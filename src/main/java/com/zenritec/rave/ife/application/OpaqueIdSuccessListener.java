/*
 * Success callback for the opaque id configuration re-request. It writes a non-empty returned id
 * into the session's configuration, and it clears the pending flag whether or not an id was
 * returned.
 */
package com.zenritec.rave.ife.application;

import android.text.TextUtils;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.ConfigurationModel;

import timber.log.Timber;

class OpaqueIdSuccessListener implements Response.Listener<ConfigurationModel> {
	final AppSession session;

	OpaqueIdSuccessListener(final AppSession session) {
		this.session = session;
	}

	@Override
	public void onResponse(ConfigurationModel response) {

		// Second config data request completed successfully.

		if (response == null || TextUtils.isEmpty(response.opaqueUserId)) {
			Timber.w("re-request for user opaque id failed. response is null of opaque id is empty.");
		} else {

			// Set the opaque user id
			Timber.i("Setting opaqueUserId to: " + response.opaqueUserId);
			session.configurationModel.opaqueUserId = response.opaqueUserId;
			// onRequestError nulled the in-memory id, so this call copies the new id from the
			// configuration into memory.
			session.getOpaqueUserId();

		}

		session.opaqueIdRequestPending = false;
	}
}
