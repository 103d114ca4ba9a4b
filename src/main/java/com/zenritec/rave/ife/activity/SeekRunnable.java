/*
 * Final step of a debounced seek on the player activity.
 */
package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.constants.PlaybackState;

/**
 * The debounced seek: seeks the player to the last target in currentPosition, ends the seek and
 * restarts playback if it is meant to be playing (pauseForSeek paused only the player).
 */
class SeekRunnable implements Runnable {
    final BasePlayerActivity activity;

    SeekRunnable(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onSeekRequested(activity.currentPosition);
        activity.seeking = false;
        // Playback restarts only when the state says PLAYING and the player is not already
        // playing, so a seek made while paused stays paused.
        if (activity.getPlaybackState().currentState == PlaybackState.PLAYING && !activity.isPlaying()) {
            activity.startPlayback();
        }
    }
}
