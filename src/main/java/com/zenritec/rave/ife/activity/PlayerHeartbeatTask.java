/*
 * Reports the playing state with the current position, then schedules the activity's update
 * runnable again after the configured heartbeat interval.
 */
package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;

class PlayerHeartbeatTask implements Runnable {
    final DivXPlayerActivity activity;

    PlayerHeartbeatTask(DivXPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PlayerStatusReporter.reportPlayerStatus(PlaybackState.PLAYING, activity.movieId, activity.getPositionSeconds());
        // The heartbeat duration is multiplied by 1000 for postDelayed's milliseconds, so a value
        // of 30 gives a 30000 ms delay.
        BasePlayerActivity.handler.postDelayed(activity.updateRunnable, AppSession.getInstance().configurationModel.playerHeartbeatDuration * 1000);
    }
}
