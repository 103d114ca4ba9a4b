/*
 * Volley success listener that hands a loaded Media to its CollectionFragment's onMediaSelected.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.Media;

class MediaCallback implements com.android.volley.Response.Listener<Media>
{
	final CollectionFragment owner;
	
	MediaCallback(CollectionFragment owner) {
		this.owner = owner;
	}
	@Override
	public void onResponse(Media response)
	{
		owner.onMediaSelected(response);
	}
	
}
