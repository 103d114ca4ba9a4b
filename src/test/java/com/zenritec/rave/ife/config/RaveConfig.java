/*
 * Test helper that puts a rave.config file in external storage and clears UrlConfig's parsed copy,
 * so the next UrlConfig getter reads the new file.
 */
package com.zenritec.rave.ife.config;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

/** Writes rave.config into the external storage and makes UrlConfig read it again. */
public final class RaveConfig {

    public static void write(String elements) throws IOException {
        File dir = Environment.getExternalStorageDirectory();
        // The directory is created first, since FileWriter fails when the parent is missing.
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "rave.config"))) {
            out.write("<RaveWirelessConfig>" + elements + "</RaveWirelessConfig>");
        }
        forget();
    }

    /** UrlConfig keeps the parsed file in a private static for the life of the process: drop it. */
    public static void forget() {
        try {
            Field cached = UrlConfig.class.getDeclaredField("cachedConfig");
            // The field is private, so access checks are lifted; set with a null target writes the
            // static field.
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
