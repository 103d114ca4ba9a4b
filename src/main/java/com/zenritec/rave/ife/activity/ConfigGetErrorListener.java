/*
 * Handles a failed configuration GET request by closing the configuration dialog, hiding progress
 * and clearing the splash screen's in-progress flag.
 */
package com.zenritec.rave.ife.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import common.logging.Logger;

class ConfigGetErrorListener implements Response.ErrorListener {
    final SplashActivity activity;

    ConfigGetErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("makeConfiguration*Get*Request error: " + error.getMessage());
        activity.hideConfigurationDialog();
        activity.setProgressVisible(false);
        // Only the state is reset here; no retry of the request is made.
        activity.mConfigurationRequestInProgress = false;
    }
}
