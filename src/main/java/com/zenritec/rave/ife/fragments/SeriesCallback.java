package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.SeriesCollectionMedia;

/**
 * Forwards a loaded series to the fragment as the selected media. Clicks stay disabled.
 */
class SeriesCallback implements com.android.volley.Response.Listener<SeriesCollectionMedia>
{
	final CollectionFragment owner;
	
	SeriesCallback(CollectionFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Pass the loaded series to the owning fragment as the selected media
	 * 
	 * @param response the loaded series media
	 */
	@Override
	public void onResponse(SeriesCollectionMedia response)
	{
		owner.onMediaSelected(response);
	}
}
