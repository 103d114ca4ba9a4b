/*
 * Handles a failed configuration POST request the same way as the GET error case: dialog closed,
 * progress hidden and in-progress flag cleared.
 */
package com.zenritec.rave.ife.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import common.logging.Logger;

class ConfigPostErrorListener implements Response.ErrorListener {
    final SplashActivity activity;

    ConfigPostErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The message names the POST variant so the two failures can be told apart in the log.
        Logger.error("makeConfiguration*Post*Request error: " + error.getMessage());
        activity.hideConfigurationDialog();
        activity.setProgressVisible(false);
        activity.mConfigurationRequestInProgress = false;
    }
}
