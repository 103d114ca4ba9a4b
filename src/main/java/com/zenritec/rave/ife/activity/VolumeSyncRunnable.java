/*
 * Polling step that keeps the volume bar and the music stream in step.
 */
package com.zenritec.rave.ife.activity;

import android.media.AudioManager;

import com.zenritec.rave.ife.application.AppSession;

/**
 * Polls the music stream volume and resyncs it and the volume bar when it changed outside the bar.
 */
class VolumeSyncRunnable implements Runnable {
    final BasePlayerActivity activity;

    VolumeSyncRunnable(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int volume = AppSession.getInstance().getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar's progress is compared directly with the stream volume, so both must use the
        // same scale.
        if (volume != activity.volumeSeekBar.getProgress()) {
            // setVolume posts volumeRunnable again.
            activity.setVolume(AppSession.getInstance().volume, true);
        } else {
            // Unchanged volume polls again after VOLUME_REFRESH_DELAY; both branches keep the loop
            // alive.
            BasePlayerActivity.handler.postDelayed(activity.volumeRunnable, BasePlayerActivity.VOLUME_REFRESH_DELAY);
        }
    }
}
