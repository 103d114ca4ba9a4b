/*
 * Posts the player's playback state, asset and position to the configured player-state URL on
 * AppSession's shared Volley queue. The two public report methods differ only in whether a
 * language is sent. The two listener classes only log the outcome.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.PostObject;
import com.zenritec.rave.ife.request.PostRequest;

public class PlayerStatusReporter {

    public static String getPlayerStateUrl() {
        // Returns null until AppSession holds a configuration model.
        return AppSession.getInstance().configurationModel != null ? AppSession.getInstance().configurationModel.getPlayerStateUrl() : null;
    }

    public static void reportPlayerStatus(PlaybackState state, String currentPlaybackUrl, int currentPosition) {
        reportPlayerStatusWithLanguage(state, currentPlaybackUrl, currentPosition, null);
    }

    public static void reportPlayerStatusWithLanguage(PlaybackState state, String currentPlaybackUrl, int currentPosition, String language) {
        String requestUrl = getPlayerStateUrl();
        // With a null or empty URL the report is dropped and nothing is sent.
        if(!TextUtils.isEmpty(requestUrl)) {
            PostObject params = new PostObject();
            params.state = state.getValue();
            params.asset_id = currentPlaybackUrl;
            params.time = currentPosition;
            params.language = language;
            PostRequest jsonRequest = new PostRequest(requestUrl, params, new PlayerStatusSuccessListener(), new PlayerStatusErrorListener());
            // Tagging every such request with the PostRequest class name lets Volley cancel them
            // together by tag.
            jsonRequest.setTag(PostRequest.class.getSimpleName());
            AppSession.getInstance().requestQueue.add(jsonRequest);
        }
    }

}
