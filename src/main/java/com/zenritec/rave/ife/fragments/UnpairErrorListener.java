/*
 * Handles a failed unpair request: it logs, hides the progress overlay and shows a toast. Unlike
 * the pair error path, it leaves the session's pairing flag as it was.
 */
package com.zenritec.rave.ife.fragments;

import android.view.View;
import android.widget.Toast;

class UnpairErrorListener implements com.android.volley.Response.ErrorListener
{
	final PairDeviceFragment fragment;

	UnpairErrorListener(PairDeviceFragment fragment)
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

		this.fragment.progressLayout.setVisibility(View.GONE);
		Toast.makeText(this.fragment.getActivity(), "Unpairing failed!", Toast.LENGTH_LONG).show();
	}
}
