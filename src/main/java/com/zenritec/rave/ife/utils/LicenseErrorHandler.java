/*
 * Volley error listener for license requests: it hands the error to AppSession, logs it, then
 * notifies an optional callback that receives no error details.
 */
package com.zenritec.rave.ife.utils;

import com.android.volley.VolleyError;
import com.zenritec.rave.ife.application.AppSession;

import timber.log.Timber;

final class LicenseErrorHandler implements com.android.volley.Response.ErrorListener {
    final ApiCallbacks.ErrorCallback callback;

    LicenseErrorHandler(ApiCallbacks.ErrorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppSession.getInstance().onRequestError(error);
        Timber.i("GetLicenseRequest error: " + error.getMessage());
        // A null callback is allowed, and the session has already been told about the error.
        if (this.callback != null) {
            this.callback.onError();
        }
    }
}
