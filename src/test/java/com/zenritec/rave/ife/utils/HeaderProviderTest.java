/*
 * Checks the headers ConfigurationRequest sends. Content-Type and Accept carry a vendor media type
 * built from UrlConfig.versionName, and X-Authorization appears only once AppSession holds a
 * configuration with an opaque user id. The same request is asked again after that change, so its
 * headers are built on each call.
 */
package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.ConfigurationModel;
import com.zenritec.rave.ife.request.ConfigurationRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class HeaderProviderTest {

    @Test
    public void requestsCarryTheVersionAndTheOpaqueIdOnceKnown() throws Exception {
        // Set first, because the media type is built from it; 2.1 appears as v2.1.
        UrlConfig.versionName = "2.1";
        ConfigurationRequest request = new ConfigurationRequest("http://cabin.test/api/configuration", r -> { }, e -> { });

        Map<String, String> anonymous = request.getHeaders();
        assertEquals("application/vnd.ziirave-v2.1hal+json;charset=UTF-8", anonymous.get("Content-Type"));
        assertEquals("application/vnd.ziirave-v2.1hal+json;charset=UTF-8", anonymous.get("Accept"));
        assertFalse(anonymous.containsKey("X-Authorization"));

        AppSession.getInstance().configurationModel = new ConfigurationModel();
        AppSession.getInstance().configurationModel.opaqueUserId = "u7-abc";
        assertEquals("u7-abc", request.getHeaders().get("X-Authorization"));
    }
}
