/*
 * Touch gate for the volume bar.
 */
package com.zenritec.rave.ife.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets touches reach the volume bar only while the controls are not locked.
 */
class VolumeTouchListener implements View.OnTouchListener {
    final BasePlayerActivity activity;

    VolumeTouchListener(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True consumes the event, so the bar ignores touches while a fade-out holds the lock.
        return activity.locked;
    }
}
