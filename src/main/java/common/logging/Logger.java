/*
 * Static facade that sends app logging to Timber by level; log and debug both map to Timber.d, and
 * the Throwable overloads pass the exception on so the trees can print its stack.
 */
package common.logging;

import timber.log.Timber;

/**
 * The app's logger: every call goes to Timber and so to the planted trees.
 */
public final class Logger {
    /**
     * No instances: everything is static.
     */
    private Logger() {
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void verbose(String message) {
        Timber.v(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void debug(Throwable t, String message) {
        Timber.d(t, message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void warn(String message) {
        Timber.w(message);
    }

    public static void error(String message) {
        Timber.e(message);
    }

    public static void error(Throwable t, String message) {
        Timber.e(t, message);
    }
}
