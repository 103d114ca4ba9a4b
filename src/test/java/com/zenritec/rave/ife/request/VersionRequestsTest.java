/*
 * Feeds hand-built Volley responses straight into the parseNetworkResponse method of two requests,
 * so no request is ever queued or sent. VersionsRequest must pick an API version from the server's
 * supported list and record it in the static UrlConfig.versionName. VersionCheckRequest must turn
 * a version-file reply into an error in two cases: when the file names the app's own version, and
 * on a 404 status.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.zenritec.rave.ife.config.RaveConfig;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.VersionsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VersionRequestsTest {

    /**
     * Builds a reply with the given status and a UTF-8 body. The text/plain header names UTF-8 so
     * the body decodes as written, and false marks the reply as not a 304.
     */
    private static NetworkResponse reply(int status, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "text/plain; charset=UTF-8"), false);
    }

    /**
     * The URL and both listeners are never used, because only the parse step runs; result is the
     * model it built.
     */
    private static VersionsModel versions(String json) {
        return new VersionsRequest("http://unused/versions", r -> { }, e -> { })
                .parseNetworkResponse(reply(200, json)).result;
    }

    @Test
    public void versionsRequestUsesHighestSupportedVersionUpTo21() {
        // From 1.0, 2.1, 2.0, 3.0 and 2.10 the expected answer is 2.1. So 3.0 lies above the
        // highest usable version, and 2.10 is not ranked above 2.1, even though 2.1 is not last in
        // the list.
        VersionsModel model = versions("{\"supported_versions\":[\"1.0\",\"2.1\",\"2.0\",\"3.0\",\"2.10\"]}");

        assertEquals("2.1", model.usesVersion);
        assertFalse(model.versionIsNotSupported);
        assertEquals("2.1", UrlConfig.versionName);
        assertTrue(model.useGetRequestForConfig());
    }

    @Test
    public void versionCheckFailsWhenUpToDateOrNotOk() throws Exception {
        RaveConfig.write("<VersionCheckFileUrl>http://unused/</VersionCheckFileUrl>");
        VersionCheckRequest request = new VersionCheckRequest(r -> { }, e -> { });

        // The leading space and trailing newline must be trimmed so the reply equals the app's own
        // version. That gives a null result and an up-to-date error rather than false.
        Response<Boolean> same = request.parseNetworkResponse(reply(200, " 2.0.48\n"));
        assertNull(same.result);
        assertEquals("Application is up to date", same.error.getMessage());

        // A 404 fails on its status alone, even though its body 3.0.0 differs from the app's
        // version.
        Response<Boolean> missing = request.parseNetworkResponse(reply(404, "3.0.0"));
        assertFalse(missing.isSuccess());
        assertEquals("Request returns 404 status", missing.error.getMessage());
    }
}
