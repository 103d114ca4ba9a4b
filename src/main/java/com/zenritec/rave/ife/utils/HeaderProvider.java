/*
 * Builds a fresh map of HTTP headers for API calls: the same versioned media type for Content-Type
 * and Accept, plus X-Authorization carrying the session's opaque user id when one is set.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;

import java.util.HashMap;
import java.util.Map;

public class HeaderProvider {
    public static Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // versionName fills %s, so "3" gives application/vnd.ziirave-v3hal+json;charset=UTF-8.
        headers.put("Content-Type", String.format("application/vnd.ziirave-v%shal+json;charset=UTF-8", UrlConfig.versionName));
        headers.put("Accept", String.format("application/vnd.ziirave-v%shal+json;charset=UTF-8", UrlConfig.versionName));
        // A null or empty id means no X-Authorization header is sent.
        if(TextUtils.isEmpty(AppSession.getInstance().getOpaqueUserId())) {
            if(headers.containsKey("X-Authorization")) {
                headers.remove("X-Authorization");
            }
        } else {
            headers.put("X-Authorization", AppSession.getInstance().getOpaqueUserId());
        }
        return headers;
    }
}
