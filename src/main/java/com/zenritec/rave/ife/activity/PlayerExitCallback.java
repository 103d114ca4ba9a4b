/*
 * On an API error, stops the player and closes the player activity.
 */
package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.utils.ApiCallbacks;

class PlayerExitCallback implements ApiCallbacks.ErrorCallback {
    final DivXPlayerActivity activity;

    PlayerExitCallback(DivXPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // The player is stopped before the activity finishes.
        activity.stopPlayer(false);
        activity.finish();
    }
}
