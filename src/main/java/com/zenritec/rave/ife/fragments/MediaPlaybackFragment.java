package com.zenritec.rave.ife.fragments;

import android.os.Bundle;

import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;

/**
 * Fragment playing a media asset and reporting its start and stop.
 */
public class MediaPlaybackFragment extends WebPageFragment
{
	private String assetId;

	public MediaPlaybackFragment()
	{
		// Set in the constructor so it applies before any lifecycle call.
		this.loadDelayed = true;
	}

	/**
	 * asset must be non-null; url and assetId are copied from it. Without this factory assetId
	 * stays null.
	 */
	public static MediaPlaybackFragment newInstance(MediaAsset asset)
	{
		MediaPlaybackFragment fragment = new MediaPlaybackFragment();
		fragment.url = asset.playUrl;
		fragment.assetId = asset.assetId;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// STARTED is reported here and STOPPED in onDestroy(), once each per lifecycle pass.
		super.onCreate(savedInstanceState);
		// report the start of the playback
		PlayerStatusReporter.reportPlayerStatus(PlaybackState.STARTED, this.assetId, 0);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// report the end of the playback
		PlayerStatusReporter.reportPlayerStatus(PlaybackState.STOPPED, this.assetId, 0);
	}
}
