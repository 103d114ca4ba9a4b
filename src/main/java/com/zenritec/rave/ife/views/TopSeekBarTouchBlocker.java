/*
 * Touch listener made for a FlightDurationView that swallows every touch on whichever view it is
 * set on, whatever kind of event it is.
 */
package com.zenritec.rave.ife.views;

import android.view.MotionEvent;
import android.view.View;

class TopSeekBarTouchBlocker implements View.OnTouchListener {

    /**
     * The duration view this listener was made for.
     */
    final FlightDurationView host;

    TopSeekBarTouchBlocker(FlightDurationView durationView) {
        host = durationView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for every event keeps touches from reaching the view's own handling.
        return true;
    }
}
