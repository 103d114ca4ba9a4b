/*
 * Static checks of the running platform: the API level, and the resource density bucket for a
 * display density.
 */
package com.toolkit.android.util;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** True on API 16 (Jelly Bean) and later. */
    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * The resource bucket of a display density, e.g. 1.5 gives "hdpi".
     */
    public static String densityBucket(float density) {
        // Each bound is inclusive and checked in rising order, so 1.3 falls to hdpi, 2.0 to xhdpi,
        // and zero or negative to ldpi.
        if (density <= 0.75f) {
            return "ldpi";
        } else if (density <= 1.0f) {
            return "mdpi";
        } else if (density <= 1.5f) {
            return "hdpi";
        } else if (density <= 2.0f) {
            return "xhdpi";
        } else if (density <= 3.0f) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
