/*
 * Requests a playback token for a media asset and formats episode titles. requestPlayback wraps
 * the caller's callbacks in response listeners and queues a TokenRequest on the session's shared
 * queue, so results arrive later through those callbacks.
 */
package com.zenritec.rave.ife.utils;

import android.content.Context;

import com.zenritec.rave.ife.constants.UiResource;
import com.zenritec.rave.ife.models.MediaAsset;
import com.zenritec.rave.ife.models.TokenModel;
import com.zenritec.rave.ife.request.TokenRequest;
import com.zenritec.rave.ife.application.AppSession;

public class ApiCallbacks {

    public interface SuccessCallback {
        public void onTokenReceived(TokenModel tokenModel);
    }

    public interface ErrorCallback {
        void onError();
    }

    public static void requestPlayback(final MediaAsset mediaAsset, final SuccessCallback successCallback, final ErrorCallback error) {
        String url = mediaAsset.tokenUrl;

        // TokenResponseListener passes the parsed TokenModel on to successCallback.
        TokenRequest tokenRequest = new TokenRequest(url, new TokenResponseListener(successCallback), new LicenseErrorHandler(error));

        AppSession.getInstance().requestQueue.add(tokenRequest);
    }

    public static String formatEpisodeTitle(Context context, int episodeNumber, String title) {
        String episodeTitle = "";
        // Numbers of zero or less add no prefix: (3, "Pilot") gives the themed episode format
        // filled with 3 plus ": Pilot", while (0, "Pilot") gives just "Pilot".
        if (episodeNumber > 0) {
            episodeTitle = String.format(ThemeHelper.getThemeString(context, UiResource.STR_VIDEO_EPISODE), episodeNumber) + ": ";
        }
        return episodeTitle + title;
    }
}
