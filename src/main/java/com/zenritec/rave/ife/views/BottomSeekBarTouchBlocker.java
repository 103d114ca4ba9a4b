/*
 * Touch listener built with a FlightDurationView whose onTouch looks at neither the view nor the
 * event.
 */
package com.zenritec.rave.ife.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch so the view's own touch handling never runs.
 */
class BottomSeekBarTouchBlocker implements View.OnTouchListener {

    final FlightDurationView host;

    BottomSeekBarTouchBlocker(FlightDurationView durationView) {
        host = durationView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True tells Android the event was handled, so the view's onTouchEvent is skipped.
        return true;
    }
}
