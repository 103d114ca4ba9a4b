package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.application.AppSession;

/**
 * Reports the error to the session first, then lets the owner re-enable its controls.
 */
class SeriesErrorListener implements com.a.a.s.a_2 {
	final SeriesDetailsFragment owner;

	SeriesErrorListener(SeriesDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(com.a.a.x error) {
		AppSession.getInstance().onRequestError(error);
		owner.onSeriesLoadFailed();
	}
}
