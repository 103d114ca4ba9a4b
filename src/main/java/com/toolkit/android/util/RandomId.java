/*
 * Builds random identifiers from one shared SecureRandom: lowercase letter-and-digit strings of a
 * chosen length, and three-digit server ids.
 */
package com.toolkit.android.util;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomId {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    private RandomId() {
    }

    /** A random id of the given number of lowercase letters and digits. */
    public static String create(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is one of the 36 in CHARS, drawn uniformly; a length of 0 gives an
            // empty string.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** A SockJS server id: three digits, 000 to 999. */
    public static String serverId() {
        // Adding 1000 keeps leading zeros: a draw of 7 gives 1007, and dropping the first
        // character leaves 007.
        return String.valueOf(1000 + RANDOM.nextInt(1000)).substring(1);
    }
}
