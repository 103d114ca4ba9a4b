package com.zenritec.rave.ife.request;

import com.android.volley.Response;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.VersionsModel;

import java.util.Collections;
import java.util.Map;

public class VersionsRequest extends BaseRequest<VersionsModel>  {


    public VersionsRequest(String url, Response.Listener<VersionsModel> listener, Response.ErrorListener errorListener) {
        super(url, VersionsModel.class, listener, errorListener);
        // don't cache responses
        setShouldCache(false);
    }

    /**
     * Always an empty immutable map, whatever the base class would supply.
     */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Picks the version to use from the supported versions, falling back to "1.0"
     * when none of them qualifies.
     */
    @Override
    protected VersionsModel passThrough(VersionsModel response) {
        response.usesVersion = null;
        // A version is kept when "2.1" is at least version and version is at least usesVersion; a null
        // array throws NullPointerException.
        for (int it = 0; it < response.supportedVersions.length; it++) {
            String version = response.supportedVersions[it];
            if (com.versioncheck.lib.core.compare.VersionComparator.isAtLeast("2.1", version)) {
                if (com.versioncheck.lib.core.compare.VersionComparator.isAtLeast(version, response.usesVersion)) {
                    response.usesVersion = version;
                }
            }
        }
        response.versionIsNotSupported = response.usesVersion == null ? true : false;

        // Writes the static UrlConfig.versionName on every response; an empty array leaves
        // usesVersion null and selects "1.0".
        UrlConfig.versionName = (response.versionIsNotSupported) ? "1.0" : response.usesVersion;
        return response;
    }
}
