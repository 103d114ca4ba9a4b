package com.zenritec.rave.ife.utils;

import com.a.a.x;
import com.zenritec.rave.ife.application.AppSession;

import b.a.a_2;

final class LicenseErrorHandler implements com.a.a.s.a_2 {
    final LicenseManager.ErrorCallback callback;

    LicenseErrorHandler(LicenseManager.ErrorCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback is optional; the session is told of every error whether or not a callback was
     * given.
     */
    @Override
    public void a(x error) {
        AppSession.getInstance().onRequestError(error);
        a_2.c("GetLicenseRequest error: " + error.getMessage());
        if (this.callback != null) {
            this.callback.onError();
        }
    }
}
