/*
 * Runs once per second to track playback. While the player exists and is playing without seeking,
 * it writes the current position and duration into the playback state and sends a local broadcast.
 * It reposts itself every time, even when nothing is sent or an exception is caught.
 */
package com.zenritec.rave.ife.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class ProgressTask implements Runnable {
	final AudioPlayerService service;

	ProgressTask(AudioPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.mediaPlayer != null) {
			try {
				if (service.getPlaybackState().isPlaying() && !service.getPlaybackState().isSeeking) {
					Intent intent = new Intent("com.zenritec.wamos.ife.services.action.POST_PROGRESS");
					// Integer division drops the leftover milliseconds, so a position of 65999 ms
					// is stored as 65 s.
					service.getPlaybackState().updateProgress(service.currentAssetId, service.mediaPlayer.getCurrentPosition() / 1000, service.mediaPlayer.getDuration() / 1000);
					// The intent has no extras; receivers must read progress from the shared
					// playback state.
					LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		service.handler.postDelayed(ProgressTask.this, 1000);
	}
}
