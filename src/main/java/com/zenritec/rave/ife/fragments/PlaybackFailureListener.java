/*
 * An error callback for a playback token request that clears the fragment's loading flag, so a new
 * request is accepted, then reports the error.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.utils.ApiCallbacks;

class PlaybackFailureListener implements ApiCallbacks.ErrorCallback {

    final MediaDetailsFragment fragment;

    PlaybackFailureListener(MediaDetailsFragment mediaDetailsFragment) {
        fragment = mediaDetailsFragment;
    }
    @Override
    public void onError() {
        fragment.loading = false;
        fragment.notifyPlaybackError();
    }
}
