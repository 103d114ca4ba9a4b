package com.zenritec.rave.ife.request;

import com.a.a.s;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.VersionsModel;

import java.util.Collections;
import java.util.Map;

public class VersionsRequest extends BaseRequest<VersionsModel>  {


    public VersionsRequest(String url, s.b_2<VersionsModel> listener, s.a_2 errorListener) {
        super(url, VersionsModel.class, listener, errorListener);
        // don't cache responses
        a(false);
    }

    /**
     * Always an empty immutable map, whatever the base class would supply.
     */
    @Override
    public Map<String, String> k() {
        return Collections.emptyMap();
    }

    /**
     * Picks the version to use from the supported versions, falling back to "1.0"
     * when none of them qualifies.
     */
    @Override
    protected VersionsModel passThrough(VersionsModel response) {
        response.usesVersion = null;
        // A version is kept when b("2.1", version) >= 0 and b(version, usesVersion) >= 0; a null
        // array throws NullPointerException.
        for (int it = 0; it < response.supportedVersions.length; it++) {
            String version = response.supportedVersions[it];
            if (com.b.a.a.c.a_2.b("2.1", version) >= 0) {
                if (com.b.a.a.c.a_2.b(version, response.usesVersion) >= 0) {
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
