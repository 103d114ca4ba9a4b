/*
 * Runnable that collapses all player controls in one step.
 */
package com.zenritec.rave.ife.activity;

/**
 * Fades out the top and bottom bars if shown and closes the volume and selection panels.
 */
class HideControlsRunnable implements Runnable {
    final BasePlayerActivity activity;

    HideControlsRunnable(BasePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The bars are faded only when isControlsVisible says they show; the two panels are closed
        // either way.
        if (activity.isControlsVisible()) {
            activity.fadeControl(activity.bottomBar, false);
            activity.fadeControl(activity.topBar, false);
        }
        activity.hideVolumeControl();
        activity.hideSelectionControl();
    }
}
