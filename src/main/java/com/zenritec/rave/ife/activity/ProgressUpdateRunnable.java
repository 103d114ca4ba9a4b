/*
 * Periodic tick that keeps the progress display current.
 */
package com.zenritec.rave.ife.activity;

import android.text.format.DateUtils;

/**
 * Refreshes the progress display while playing and reposts itself every second until removed.
 */
class ProgressUpdateRunnable implements Runnable {
    final BasePlayerActivity activity;

    ProgressUpdateRunnable(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isPlaying()) {
            // While paused the display is left alone, but the tick keeps running.
            activity.updateProgressDisplay(activity.getCurrentPosition(), true);
        }
        // It reposts the instance held in progressRunnable, so removing that one from handler
        // stops the loop.
        BasePlayerActivity.handler.postDelayed(activity.progressRunnable, DateUtils.SECOND_IN_MILLIS);
    }
}
