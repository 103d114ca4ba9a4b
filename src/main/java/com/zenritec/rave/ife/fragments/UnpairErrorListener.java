package com.zenritec.rave.ife.fragments;

import android.view.View;
import android.widget.Toast;

/**
 * Unpair error callback; unlike PairErrorListener it leaves pairingActive unchanged.
 */
class UnpairErrorListener implements com.a.a.s.a_2
{
	final PairDeviceFragment fragment;

	UnpairErrorListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a(com.a.a.x error)
	{
		// A null message skips the log call.
		if(error.getMessage() != null)
		{
			b.a.a_2.e(error.getMessage(), error);
		}

		this.fragment.progressLayout.setVisibility(View.GONE);
		Toast.makeText(this.fragment.j(), "Unpairing failed!", Toast.LENGTH_LONG).show();
	}
}
