/*
 * Touch guard installed on the progress bar before playback is prepared.
 */
package com.zenritec.rave.ife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on the progress bar until playback is prepared; setSeekListeners then
 * replaces it.
 */
class ConsumeTouchListener implements View.OnTouchListener {
    final BasePlayerActivity activity;

    ConsumeTouchListener(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks every event handled, so the bar never starts dragging.
        return true;
    }
}
