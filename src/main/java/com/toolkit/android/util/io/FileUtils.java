/*
 * File helpers: recursive deletion that reports whether the path is gone, and reading a whole file
 * as UTF-8 text.
 */
package com.toolkit.android.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes the file, or the directory with everything in it. True when it is gone.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A path that was already absent counts as gone; a directory whose children could not all
        // be removed fails here.
        return file.delete() || !file.exists();
    }

    public static String readToString(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open; reading stops when it is full or at end
            // of stream, and only the bytes read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        }
    }
}
