/*
 * Appends timestamped lines to a log file in external storage, with one open, write and close per
 * call.
 */
package com.toolkit.android.util.log;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends lines to &lt;external storage&gt;/&lt;name&gt;.log.
 */
public final class FileLog {
    /**
     * Read on every call, so changing it sends later lines to another file.
     */
    public static String name = "app";

    private FileLog() {
    }

    public static synchronized void write(String line) {
        File file = new File(Environment.getExternalStorageDirectory(), name + ".log");
        try (Writer out = new FileWriter(file, true)) {
            // Each entry is the timestamp with milliseconds, a space, the text and a newline;
            // Locale.US keeps the digits ASCII.
            out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + line + "\n");
        } catch (IOException ignored) {
            // logging must never break the app
        }
    }
}
