package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.utils.ApiCallbacks;

/**
 * On error only the pause icon is shown; the player stays open.
 */
class PlayerRetryCallback implements ApiCallbacks.ErrorCallback {
    final DivXPlayerActivity activity;

    PlayerRetryCallback(DivXPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.showPauseIcon();
    }
}
