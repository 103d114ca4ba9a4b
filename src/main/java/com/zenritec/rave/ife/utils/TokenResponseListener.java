/*
 * Receives the parsed token from the queued request, logs its self link, and forwards the token to
 * the caller's SuccessCallback.
 */
package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.models.TokenModel;

final class TokenResponseListener implements com.android.volley.Response.Listener<TokenModel> {
    final ApiCallbacks.SuccessCallback listener;

    TokenResponseListener(ApiCallbacks.SuccessCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(final TokenModel tokenModel) {

        // A null token or links map only skips this log line; delivery below still happens.
        try {
            timber.log.Timber.i("GetLicenseRequest respond with token and id[" + tokenModel.links.get("self") + "]");
        } catch (NullPointerException ignored) {
        }
        if (listener != null) {
            listener.onTokenReceived(tokenModel);
        }
    }
}
