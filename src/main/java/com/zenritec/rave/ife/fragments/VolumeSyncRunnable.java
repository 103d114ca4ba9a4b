package com.zenritec.rave.ife.fragments;

import android.media.AudioManager;

import com.zenritec.rave.ife.application.AppSession;

/**
 * Polls the music stream volume and resyncs the fragment when the volume changes outside its bar.
 */
class VolumeSyncRunnable
        implements Runnable
{
    final AudioOverlayFragment fragment;

    VolumeSyncRunnable(AudioOverlayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // update bar if volume has been changed
        int volume = AppSession.getInstance().getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume != fragment.volumeBar.getProgress()) {
            // Drops any pending post of volumeSyncRunnable before syncVolume runs; one is queued again
            // below.
            fragment.volumeHandler.removeCallbacks(fragment.volumeSyncRunnable);
            fragment.syncVolume(AppSession.getInstance().volume, true);
        }

        // Reposts every 500 ms, so polling goes on until volumeSyncRunnable is removed from
        // volumeHandler.
        fragment.volumeHandler.postDelayed(fragment.volumeSyncRunnable, 500L);
    }
}
