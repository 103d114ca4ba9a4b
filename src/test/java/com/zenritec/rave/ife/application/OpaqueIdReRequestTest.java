/*
 * Checks how the shared AppSession reacts to an authentication failure from a request. A 401
 * clears the opaque user id and posts the configuration again for a new one, while a 403 leaves
 * the id alone. Each test starts StandInServer and seeds the singleton with an id of "stale-id",
 * so a different id can only come from a fresh request.
 */
package com.zenritec.rave.ife.application;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.models.ConfigurationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OpaqueIdReRequestTest {

    private AppSession session;

    @Before
    public void configuredSession() throws Exception {
        StandInServer.start();
        session = AppSession.getInstance();
        session.configurationModel = new ConfigurationModel();
        session.configurationModel.opaqueUserId = "stale-id";
    }

    /**
     * Builds the error onRequestError receives, around an empty-bodied response; the status is the
     * only part the tests vary.
     */
    private static AuthFailureError authFailure(int status) {
        return new AuthFailureError(new NetworkResponse(status, new byte[0], java.util.Collections.emptyMap(), false));
    }

    @Test
    public void on401TheConfigurationIsPostedAgainForANewOpaqueId() throws Exception {
        session.onRequestError(authFailure(401));
        // The id is cleared at once, before the new request has answered.
        assertNull(session.getOpaqueUserId());

        // The new id arrives asynchronously, so the pending flag is polled for up to ten seconds.
        StandInServer.waitFor(() -> !session.opaqueIdRequestPending, 10000);
        String id = session.getOpaqueUserId();
        assertNotNull(id);
        assertNotEquals("stale-id", id);
        String state = StandInServer.control("state");
        // The recorded state must show a POST that carries the new id.
        assertTrue(state, state.contains("\"opaque_user_id\":\"" + id + "\",\"method\":\"POST\""));
    }

    @Test
    public void on403TheOpaqueIdIsKept() {
        session.onRequestError(authFailure(403));

        // A 403 starts no new request.
        assertFalse(session.opaqueIdRequestPending);
        assertEquals("stale-id", session.getOpaqueUserId());
    }
}
