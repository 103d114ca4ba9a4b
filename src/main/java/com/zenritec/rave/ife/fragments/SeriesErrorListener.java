/*
 * Reports a failed season request to the session, then tells the owning fragment so it unlocks its
 * season controls.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.application.AppSession;

class SeriesErrorListener implements com.android.volley.Response.ErrorListener {
	final SeriesDetailsFragment owner;

	SeriesErrorListener(SeriesDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		AppSession.getInstance().onRequestError(error);
		owner.onSeriesLoadFailed();
	}
}
