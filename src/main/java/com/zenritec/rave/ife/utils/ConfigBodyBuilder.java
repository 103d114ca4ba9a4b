/*
 * Builds the JSON body that describes this device and app session and returns it as a compact
 * string. The language, IP address and tablet flag are read from the AppSession singleton, so the
 * session and its context must exist before the call.
 */
package com.zenritec.rave.ife.utils;

import android.os.Build;

import com.zenritec.rave.ife.application.AppSession;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBodyBuilder {
    public static String buildConfigBody() {
        final String body;
        final JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("language", AppSession.getInstance().language.apiLanguage);
            jsonBody.put("device_ip", NetworkUtils.getIpAddress(AppSession.getInstance().getContext()));
            jsonBody.put("device_uid", NetworkUtils.getMacAddress("wlan0"));
            jsonBody.put("device_manufacturer", Build.MANUFACTURER + " " + Build.MODEL);
            // Tablets send 7 and every other device sends 8.
            jsonBody.put("device_type", AppSession.getInstance().isTablet() ? 7 : 8);
            jsonBody.put("os_name", "Android");
            jsonBody.put("os_version", Build.VERSION.RELEASE);
            jsonBody.put("app_code_version", "2.0.3");
            Timber.i("Configuration body: " + jsonBody.toString(2));
            body = jsonBody.toString();
        } catch (JSONException e) {
            Timber.v(e, "Json Fail: " + e.getMessage());
            return "{}";
        }

        return body;
    }
}
