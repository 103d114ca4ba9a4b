/*
 * Repeating task that marks the audio player as playing and then reposts the service's heartbeat
 * task.
 */
package com.zenritec.rave.ife.service;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;

class HeartbeatTask implements Runnable {
	final AudioPlayerService service;

	HeartbeatTask(AudioPlayerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.setPlayerState(PlaybackState.PLAYING);
		// The configured duration is in seconds and the handler takes milliseconds, so a value of
		// 30 gives a delay of 30000.
		service.handler.postDelayed(service.heartbeatTask, AppSession.getInstance().configurationModel.playerHeartbeatDuration * 1000);
	}
}
