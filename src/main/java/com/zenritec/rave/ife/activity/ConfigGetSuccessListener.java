/*
 * Handles a successful configuration GET response by passing the model to the splash screen for
 * processing, then clearing its in-progress flag.
 */
package com.zenritec.rave.ife.activity;

import com.android.volley.Response;
import com.zenritec.rave.ife.models.ConfigurationModel;
import common.logging.Logger;

class ConfigGetSuccessListener implements Response.Listener<ConfigurationModel> {
    final SplashActivity activity;

    ConfigGetSuccessListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ConfigurationModel response) {
        Logger.debug("makeConfiguration*Get*Request success");

        activity.processConfigurationResponse(response);
        // The flag is cleared only after processing returns, so it still reads true while the
        // response is being handled.
        activity.mConfigurationRequestInProgress = false;

    }
}
