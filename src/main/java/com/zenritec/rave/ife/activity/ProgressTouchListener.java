/*
 * Touch gate for the progress bar once playback can be prepared.
 */
package com.zenritec.rave.ife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touches reach the progress bar only while the controls are not locked and playback is
 * prepared; otherwise they are consumed.
 */
class ProgressTouchListener implements View.OnTouchListener {
    final BasePlayerActivity activity;

    ProgressTouchListener(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch; when locked, the playback state is not queried at
        // all.
        return activity.locked || !activity.getPlaybackState().isPrepared();
    }
}
