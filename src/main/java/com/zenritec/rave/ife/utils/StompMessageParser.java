/*
 * Turns a STOMP frame received with escaped newlines into a StompMessage. The first line is the
 * command, later "name:value" lines fill the known header fields, and the text after the blank
 * line is read into a Server body by a shared Jackson mapper. Body errors are logged and leave
 * body unset.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenritec.rave.ife.models.Server;
import com.zenritec.rave.ife.models.StompMessage;

import timber.log.Timber;

import java.io.IOException;

public class StompMessageParser {
    private static ObjectMapper mapper = new ObjectMapper();
    public static StompMessage parseStompMessage(String body) {
        StompMessage message = new StompMessage();
        // The regex matches the two-character sequence backslash-n, not real newlines, so the
        // frame must arrive in escaped form.
        String[] split = body.split("\\\\n\\\\n");
        String[] headers = split[0].split("\\\\n");
        int length = headers.length;

        // The first three characters before the command are dropped.
        message.command = headers[0].substring(3);

        for(int i = 1; i < length; i++) {
            // Only the text between the first and second colon becomes the value, and unknown
            // header names are ignored.
            String[] current = headers[i].split(":");
            switch (current[0]) {
                case "message-id":
                    message.messageId = current[1];
                    break;
                case "version":
                    message.version = current[1];
                    break;
                case "heart-beat":
                    message.heartBeat = current[1];
                    break;
                case "subscription":
                    message.subscription = current[1];
                    break;
                case "destination":
                    message.destination = current[1];
                    break;
                case "content-type":
                    message.contentType = current[1];
                    break;
                case "receipt-id":
                    message.receiptId = current[1];
                    break;
                case "message":
                    message.message = current[1];
                    break;
                case "content-length":
                    message.contentLength = Integer.parseInt(current[1]);
                    break;
            }
        }
        try {
            // Drops the last 8 characters of the body part. A frame with no body part throws
            // ArrayIndexOutOfBoundsException, which is caught below.
            String bodyJson = split[1].substring(0, split[1].length() - 8);
            if(!TextUtils.isEmpty(bodyJson)) {
                bodyJson = bodyJson.replace("\\", "");
                message.body = mapper.readValue(bodyJson, Server.class);
            }
        } catch (NullPointerException | IOException | ArrayIndexOutOfBoundsException e) {
            Timber.d(e, "stomp message parsing exception: ");
        }
        Timber.d("body: " + message.body);
        return message;

    }
}
