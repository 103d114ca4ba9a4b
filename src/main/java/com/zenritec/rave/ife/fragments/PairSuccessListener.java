package com.zenritec.rave.ife.fragments;

import android.view.View;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.models.PairModel;

class PairSuccessListener implements com.a.a.s.b_2<PairModel>
{
	final PairDeviceFragment fragment;

	PairSuccessListener(PairDeviceFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void a(PairModel response)
	{
		this.fragment.progressLayout.setVisibility(View.GONE);
		// succeeded. save the pairing state and seat in the session
		AppSession.getInstance().pairingActive = response.paired;
		AppSession.getInstance().pairingCode = response.seat;
		b.a.a_2.b("Device successfully paired!");

		this.fragment.onDevicePaired();
	}
}
