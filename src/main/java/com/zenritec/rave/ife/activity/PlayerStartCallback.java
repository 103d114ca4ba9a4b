/*
 * Stores the token, ticket and server URL from a received token on the player activity, then calls
 * its onSurfaceReady.
 */
package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.rave.ife.utils.ApiCallbacks;

class PlayerStartCallback implements ApiCallbacks.SuccessCallback {
    final DivXPlayerActivity activity;

    PlayerStartCallback(DivXPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenReceived(TokenModel tokenModel) {
        activity.movieToken = tokenModel.token;
        activity.movieTicket = tokenModel.ticket;
        activity.movieServer = tokenModel.getServerUrl();
        // Unlike the callback that carries a media item, this one configures no media itself.
        activity.onSurfaceReady();
    }
}
