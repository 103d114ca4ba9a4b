/*
 * Volley success listener that passes a loaded Collection straight to its CollectionFragment's
 * onCollectionLoaded.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.Collection;

class CollectionCallback implements com.android.volley.Response.Listener<Collection> {
	final CollectionFragment owner;
	
	CollectionCallback(CollectionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onResponse(Collection response)
	{
		owner.onCollectionLoaded(response);
	}
}
