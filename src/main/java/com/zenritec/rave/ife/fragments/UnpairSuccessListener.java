/*
 * Handles a successful unpair response without reading its body: it hides the progress overlay,
 * clears the session's pairing flag and hands over to the fragment.
 */
package com.zenritec.rave.ife.fragments;

import android.view.View;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.models.PairModel;

class UnpairSuccessListener implements com.android.volley.Response.Listener<PairModel>
{
	final PairDeviceFragment fragment;

	UnpairSuccessListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onResponse(PairModel response)
	{
		// just log the success
		timber.log.Timber.d("Device successfully unpaired!");
		this.fragment.progressLayout.setVisibility(View.GONE);
		// clear out the local pairing settings
		AppSession.getInstance().pairingActive = false;

		// Runs only after pairingActive has been set to false.
		this.fragment.onDeviceUnpaired();
	}
}
