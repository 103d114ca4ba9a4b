package com.zenritec.rave.ife.fragments;

import android.view.View;
import android.widget.Toast;

import com.zenritec.rave.ife.application.AppSession;

class PairErrorListener implements com.a.a.s.a_2
{
	final PairDeviceFragment fragment;

	PairErrorListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a(com.a.a.x error)
	{
		if(error.getMessage() != null)
		{
			b.a.a_2.e(error.getMessage(), error);
		}
		// Any pair failure clears pairingActive, even if the device was paired before.
		AppSession.getInstance().pairingActive = false;

		this.fragment.progressLayout.setVisibility(View.GONE);
		Toast.makeText(this.fragment.j(), "Pairing failed!", Toast.LENGTH_LONG).show();
	}
}
