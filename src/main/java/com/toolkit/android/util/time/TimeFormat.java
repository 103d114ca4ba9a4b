/*
 * Formats durations given in milliseconds for display and converts them to whole minutes.
 */
package com.toolkit.android.util.time;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class TimeFormat {
    private TimeFormat() {
    }

    /**
     * Milliseconds as [h:]mm:ss, e.g. 65000 gives "01:05" and 3725000 gives "1:02:05".
     */
    public static String format(long millis) {
        // Partial seconds are dropped, so 59999 gives 00:59; minutes wrap at 60 and hours are not
        // padded, so 3600000 gives 1:00:00.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60 % 60, seconds % 60);
    }

    public static long millisToMinutes(long millis) {
        // Truncates, so 119999 gives 1.
        return TimeUnit.MILLISECONDS.toMinutes(millis);
    }
}
