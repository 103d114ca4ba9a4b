package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.Collection;

/**
 * Passes a loaded collection on to fill the grid.
 */
class CollectionCallback implements com.a.a.s.b<Collection> {
	final CollectionFragment owner;
	
	CollectionCallback(CollectionFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(Collection response)
	{
		owner.onCollectionLoaded(response);
	}
}
