package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.models.StompMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StompMessageParserTest {

    @Test
    public void parsesServerStatusFrame() {
        StompMessage message = StompMessageParser.parseStompMessage(
                "a[\"MESSAGE\\ndestination:/topic/status\\ncontent-type:application/json\\nsubscription:k3j9x0aa-1"
                        + "\\nmessage-id:7\\ncontent-length:38\\n\\n{\\\"status\\\":\\\"READY\\\",\\\"pa_interrupt\\\":true}\\u0000\"]");
        assertEquals("MESSAGE", message.command);
        assertEquals("/topic/status", message.destination);
        assertEquals("k3j9x0aa-1", message.subscription);
        assertEquals(38, message.contentLength);
        assertEquals("READY", message.body.status.name());
        assertTrue(message.body.pa_interrupt);
    }

    @Test
    public void frameWithUnknownBodyKeyKeepsHeadersWithoutBody() {
        StompMessage message = StompMessageParser.parseStompMessage(
                "a[\"MESSAGE\\ndestination:/topic/deactivate\\n\\n{\\\"unknown\\\":1}\\u0000\"]");
        assertEquals("/topic/deactivate", message.destination);
        assertNull(message.body);
    }
}
