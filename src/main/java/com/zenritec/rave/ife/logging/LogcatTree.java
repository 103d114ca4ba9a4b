/*
 * Timber tree that writes only warnings, errors and asserts to Logcat. Messages under 4000
 * characters are printed whole, and longer ones are split first by line and then into pieces of at
 * most 4000 characters. Each non-assert piece is also passed to AppLogger.stripKnownPrefix.
 */
package com.zenritec.rave.ife.logging;

import android.util.Log;

import com.zenritec.rave.ife.utils.AppLogger;

public class LogcatTree extends timber.log.Timber.DebugTree {

    @Override
    protected String createStackElementTag(final StackTraceElement element) {
        // String concatenation turns a null tag into the text "null".
        return "" + super.createStackElementTag(element);
    }

    @Override
    protected void log(final int priority, final String tag, final String message, final Throwable t) {
        if (!isLoggable(priority)) { return; }
        if (message.length() < 4000) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
                AppLogger.stripKnownPrefix(message);
            }
            return;
        }

        // Split by line, then ensure each line can fit into Log's maximum length.
        for (int i = 0, length = message.length(); i < length;) {
            int newline = message.indexOf('\n', i);
            newline = newline != -1 ? newline : length;

            do {
                final int end = Math.min(newline, i + 4000);
                final String part = message.substring(i, end);
                if (priority == Log.ASSERT) {
                    Log.wtf(tag, part);
                } else {
                    Log.println(priority, tag, part);
                    AppLogger.stripKnownPrefix(part);
                }
                i = end;
            } while (i < newline);
            i++;
        }
    }

    @Override
    protected boolean isLoggable(final int priority) {
        // Log.INFO is 4, so only WARN, ERROR and ASSERT pass, and debug or info calls never reach
        // Logcat through this tree.
        return priority > Log.INFO;
    }

}
