package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.utils.ApiCallbacks;

/**
 * On error the next queued episode is set up, or the activity closed when none is left.
 */
class PlayerRetryCallback implements ApiCallbacks.ErrorCallback {
    final DivXPlayerActivity activity;

    PlayerRetryCallback(DivXPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        activity.setupNextEpisodeIfAny();
    }
}
