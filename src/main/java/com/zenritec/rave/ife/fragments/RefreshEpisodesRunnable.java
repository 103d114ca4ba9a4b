/*
 * Runs later on the main thread and fills the episode list only once the fragment holds a series.
 */
package com.zenritec.rave.ife.fragments;

class RefreshEpisodesRunnable implements Runnable {
	final SeriesDetailsFragment owner;

	RefreshEpisodesRunnable(SeriesDetailsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.series != null) {
			owner.showEpisodes();
		}
	}
}
