package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.service.AudioPlayerService;

/**
 * Asks AudioPlayerService to play using the application context; getActivity() must be non-null when this
 * runs.
 */
class AudioServiceStarter implements Runnable
{
	final MainFragment fragment;

	AudioServiceStarter(MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		AudioPlayerService.requestPlay(this.fragment.getActivity().getApplicationContext());
	}
}
