package com.zenritec.rave.ife.activity;

/**
 * Clears the activity's backPressedOnce flag when run.
 */
class ClearFlagTask implements Runnable {
    final MainActivity activity;

    ClearFlagTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
