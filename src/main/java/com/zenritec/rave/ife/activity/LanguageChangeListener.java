/*
 * Once the server accepts a language change, asks the splash screen to load its theme; the Boolean
 * response value itself is not read.
 */
package com.zenritec.rave.ife.activity;

import com.android.volley.Response;
import common.logging.Logger;

class LanguageChangeListener implements Response.Listener<Boolean> {
    final SplashActivity activity;

    LanguageChangeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Boolean response) {
        Logger.debug("language change accepted by server");
        activity.loadTheme();
    }
}
