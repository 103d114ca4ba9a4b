/*
 * Hands a successfully loaded season to the owning fragment, which redraws its header and refills
 * the episode list.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.SeriesCollectionMedia;

class SeriesLoadListener implements com.android.volley.Response.Listener<SeriesCollectionMedia> {
	final SeriesDetailsFragment owner;

	SeriesLoadListener(SeriesDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(SeriesCollectionMedia seriesCollectionMedia) {
		owner.onSeriesLoaded(seriesCollectionMedia);
	}
}
