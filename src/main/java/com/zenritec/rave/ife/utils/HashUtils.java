/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, or returns null for null or
 * empty input.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String hash(String text) {
        String hash = null;
        if (!TextUtils.isEmpty(text)) {

            try {
                byte[] mdBytes = MessageDigest.getInstance("MD5").digest(text.getBytes());

                StringBuilder hexString = new StringBuilder();
                for (byte b : mdBytes) {
                    // ORing with 0x100 forces three hex digits, so substring(1, 3) keeps leading
                    // zeros: byte 0x0a gives "10a", then "0a".
                    hexString.append(Integer.toHexString((b & 0xff) | 0x100).substring(1, 3));
                }
                hash = hexString.toString();
            } catch (NoSuchAlgorithmException ignored) {
            }
        }
        return hash;
    }
}
