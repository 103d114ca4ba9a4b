/*
 * Handles the server's versions reply during the splash screen's server check. An unsupported API
 * version is reported as a server-check error; otherwise the checked URL becomes the global server
 * host, the config request method is recorded, and the check is marked done before the activity
 * continues.
 */
package com.zenritec.rave.ife.activity;

import com.android.volley.Response;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.VersionsModel;
import common.logging.Logger;

class VersionsResponseListener implements Response.Listener<VersionsModel> {
    final SplashActivity activity;
    final String serverUrl;

    VersionsResponseListener(SplashActivity activity, String serverUrl) {
        this.activity = activity;
        this.serverUrl = serverUrl;
    }

    @Override
    public void onResponse(VersionsModel response) {
        if (response.versionIsNotSupported) {
            Logger.error("error: application does not support the server API version, serverUrl = " + serverUrl);
            activity.onServerCheckError();
        } else {
            Logger.debug("Versions method exists on server, serverUrl = " + serverUrl);
            // The global host is set only after the version is accepted, so a rejected server URL
            // is never stored here.
            UrlConfig.serverHost = serverUrl;
            activity.mUseGetForConfig = response.useGetRequestForConfig();
            // The in-progress flag is cleared before onServerChecked runs.
            activity.mServerCheckRequestInProgress = false;
            activity.onServerChecked();
        }
    }
}
