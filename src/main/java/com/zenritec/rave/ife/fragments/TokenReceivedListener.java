/*
 * A success callback for a playback token request that keeps the asset, title, episode and season
 * from the requestPlayback call so they reach the player launch.
 */
package com.zenritec.rave.ife.fragments;

import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.rave.ife.utils.ApiCallbacks;

class TokenReceivedListener implements ApiCallbacks.SuccessCallback {

    final MediaDetailsFragment fragment;
    final MediaAsset asset;
    final String title;
    final String episode;
    final String season;

    TokenReceivedListener(MediaDetailsFragment fragment, MediaAsset mediaAsset, String title, String episode, String season) {
        this.fragment = fragment;
        this.asset = mediaAsset;
        this.title = title;
        this.episode = episode;
        this.season = season;
    }

    @Override
    public void onTokenReceived(TokenModel token) {
        // Cleared before launching, so even when launchPlayer does nothing for a detached fragment
        // a later request is accepted.
        fragment.loading = false;
        fragment.launchPlayer(
                token,
                asset.trailer,
                title,
                asset.assetId,
                episode,
                season
        );
    }
}
