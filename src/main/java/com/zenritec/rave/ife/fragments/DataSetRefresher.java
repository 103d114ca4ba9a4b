/*
 * Runnable that re-notifies a CollectionFragment's grid adapter when run, and does nothing if the
 * adapter is unset.
 */
package com.zenritec.rave.ife.fragments;

class DataSetRefresher implements Runnable
{
	final CollectionFragment owner;
	
	DataSetRefresher(CollectionFragment owner) {
		this.owner = owner;
	}
	@Override
	public void run()
	{
		if (owner.gridAdapter != null)
		{
			owner.gridAdapter.notifyDataSetChanged();
		}
	}
}
