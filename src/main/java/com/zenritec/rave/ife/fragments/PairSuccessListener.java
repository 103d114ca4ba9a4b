/*
 * Handles a successful pair response: it hides the progress overlay and copies the paired flag and
 * seat from the response into the session. Then it tells the fragment through notifyLoadStarted.
 */
package com.zenritec.rave.ife.fragments;

import android.view.View;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.models.PairModel;

class PairSuccessListener implements com.android.volley.Response.Listener<PairModel>
{
	final PairDeviceFragment fragment;

	PairSuccessListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(PairModel response)
	{
		this.fragment.progressLayout.setVisibility(View.GONE);
		// succeeded. save the pairing state and seat in the session
		AppSession.getInstance().pairingActive = response.paired;
		// The unpair layout later shows this stored seat.
		AppSession.getInstance().pairingCode = response.seat;
		timber.log.Timber.d("Device successfully paired!");

		this.fragment.notifyLoadStarted();
	}
}
