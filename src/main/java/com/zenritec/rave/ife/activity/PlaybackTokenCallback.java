/*
 * Receives a playback token for one media item and asset, stores its token, ticket and server URL
 * on the player activity, then configures that media on it.
 */
package com.zenritec.rave.ife.activity;

import com.zenritec.rave.ife.models.Media;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.rave.ife.utils.ApiCallbacks;

class PlaybackTokenCallback implements ApiCallbacks.SuccessCallback {
    final Media media;
    final MediaAsset asset;
    final DivXPlayerActivity activity;

    PlaybackTokenCallback(DivXPlayerActivity activity, Media media, MediaAsset asset) {
        this.activity = activity;
        this.media = media;
        this.asset = asset;
    }

    @Override
    public void onTokenReceived(TokenModel tokenModel) {
        // All three fields are written before configureMedia is called.
        activity.movieToken = tokenModel.token;
        activity.movieTicket = tokenModel.ticket;
        activity.movieServer = tokenModel.getServerUrl();
        activity.configureMedia(media, asset);
    }
}
