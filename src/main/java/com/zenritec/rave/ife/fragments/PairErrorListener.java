/*
 * Handles a failed pair request: it logs the error message when there is one, marks the session as
 * not paired, hides the fragment's progress overlay and shows a toast using the fragment's
 * activity.
 */
package com.zenritec.rave.ife.fragments;

import android.view.View;
import android.widget.Toast;

import com.zenritec.rave.ife.application.AppSession;

class PairErrorListener implements com.android.volley.Response.ErrorListener
{
	final PairDeviceFragment fragment;

	PairErrorListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		if(error.getMessage() != null)
		{
			timber.log.Timber.e(error.getMessage(), error);
		}
		AppSession.getInstance().pairingActive = false;

		this.fragment.progressLayout.setVisibility(View.GONE);
		Toast.makeText(this.fragment.getActivity(), "Pairing failed!", Toast.LENGTH_LONG).show();
	}
}
