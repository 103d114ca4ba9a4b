/*
 * Downloads a zipped theme over GET, unpacks it into the session's theme directory and reports
 * whether the theme manifest then loads. parseNetworkResponse clears the old directory, recreates
 * its images folder, extracts each entry that resolves inside the directory and then calls
 * ThemeHelper.loadManifest. deliverResponse hands the result to the stored listener.
 */
package com.zenritec.rave.ife.request;

import timber.log.Timber;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.utils.ThemeHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThemeDownloadRequest extends Request<Boolean> {

    /**
     * Volley's Request keeps only the error listener, so the success listener is held here for
     * deliverResponse.
     */
    private final Response.Listener<Boolean> callback;
    /**
     * This is set at construction, so the logged total covers queueing, download and unpacking.
     */
    private long startTime;

    public ThemeDownloadRequest(String url,
                                Response.Listener<Boolean> listener,
                                Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.callback = listener;
        this.startTime = System.nanoTime();
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        // The path is joined directly to "images" and to entry names, so it must end with a
        // separator; for example, "/data/theme/" gives "/data/theme/images".
        String themePath = AppSession.getInstance().getThemeDirectory();

        Timber.w("path: " + themePath);

        // Deleting theme directory if exists.
        File themeDir = new File(themePath);
        // Clearing first keeps files from an earlier theme from surviving; a failed delete is only
        // logged.
        if (themeDir.exists()) {
            boolean deleted = com.toolkit.android.util.io.FileUtils.deleteRecursively(themeDir);
            Timber.d("Directory " + (deleted ? "successfully" : "was not") + " deleted");
        }

        // Create image dir and dirs leading up to it
        final File imgDir = new File(themePath + "images");
        // mkdirs also recreates the theme directory itself, which the delete above removed.
        if (!imgDir.exists()) {
            if (!imgDir.mkdirs()) {
                String errMsg = "Unable to create image" + "" + " directory";
                Timber.w(errMsg);
                return Response.error(new VolleyError(errMsg));
            } else {
                Timber.d("Image directory successfully created");
            }
        }

        /* start unzipping */
        BufferedOutputStream dest = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(response.data);
        ZipInputStream zis = new ZipInputStream(bis);
        ZipEntry entry;
        try {
            // A file's folders are created with it, so a directory entry may come after the files
            // inside it or be missing.
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                File entryDirDestination = new File(themePath + entry.getName());
                // An entry whose canonical path leaves themeDir, such as a name like "../x", is
                // skipped; a canonicalization IOException aborts the whole extraction through the
                // catch.
                if (!isWithinDirectory(themeDir, entryDirDestination)) {
                    Timber.w("Skipping theme entry outside theme directory: " + entry.getName());
                    continue;
                }
                // An existing directory needs no work, whether a later file's parent mkdirs or its
                // own entry created it.
                if (entryDirDestination.exists() && entryDirDestination.isDirectory()) {
                    continue;
                }
                String entryName = themePath + entry.getName();
                File destinationFile = new File(entryName);
                if (destinationFile.exists() && destinationFile.isFile()) {
                    destinationFile.delete();
                }
                if (!entry.isDirectory()) {
                    // The result of mkdirs is not checked, so a missing parent shows up as an
                    // IOException from FileOutputStream.
                    destinationFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(entryName);
                    dest = new BufferedOutputStream(fos, 2048);
                    byte data[] = new byte[2048];
                    // The copy uses 2048-byte chunks until read returns -1 at the end of the
                    // current entry.
                    while ((count = zis.read(data, 0, 2048)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                } else {
                    entryDirDestination.mkdirs();
                }
                zis.closeEntry();
            }
            zis.close();
        } catch (IOException e) {
            Timber.d(e, e.getMessage());
            // The streams left open by the failure are closed; closing one twice is harmless.
            try {
                zis.close();
                if (dest != null) {
                    dest.close();
                }
            } catch (IOException ignored) {
            }
            // On an IO failure no manifest is loaded, and files already extracted stay on disk.
            return Response.error(new VolleyError(e));
        }

        Timber.i("Unzipping complete");

        // The result depends only on the manifest load, so an empty archive still reaches this
        // point.
        boolean success = ThemeHelper.loadManifest();
        long currTime = System.nanoTime();
        Timber.d("Theme loading completed. Total time spent: "
                + TimeUnit.MILLISECONDS.convert(currTime - startTime, TimeUnit.NANOSECONDS) + " milliseconds");
        return success ? Response.success(true, getCacheEntry()) : Response.<Boolean>error(new VolleyError("Error while theme manifest parsing."));
    }

    @Override
    protected void deliverResponse(Boolean response) {
        callback.onResponse(response);
    }

    private static boolean isWithinDirectory(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as "/data/theme2" from matching the base
        // "/data/theme".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
