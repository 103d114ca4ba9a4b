/*
 * Feeds zip archives built in the test to ThemeDownloadRequest.parseNetworkResponse and checks
 * what it unpacks into the session's theme directory. A zip without manifest.json must fail with
 * the manifest error and leave no theme directory behind. A file in a folder that has no directory
 * entry of its own must still be written out.
 */
package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.zenritec.rave.ife.application.AppSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadRequestTest {

    @Test
    public void zipWithoutManifestFailsAndLeavesNoTheme() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The archive is built in memory; closing the stream finishes it before its bytes are
        // taken.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("images/bg.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        // The URL is never fetched, because only the parsing step runs.
        Response<Boolean> result = new ThemeDownloadRequest("http://unused/theme.zip", r -> { }, e -> { })
                .parseNetworkResponse(new NetworkResponse(bytes.toByteArray()));

        assertEquals("Error while theme manifest parsing.", result.error.getMessage());
        // The theme directory must not exist at all afterwards, not even empty.
        assertFalse(new File(AppSession.getInstance().getThemeDirectory()).exists());
    }

    @Test
    public void aFileInAFolderWithoutItsDirectoryEntryIsUnzipped() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write("{}".getBytes("UTF-8"));
            // No fonts/ entry is written, so unpacking has to create the parent folder itself.
            zip.putNextEntry(new ZipEntry("fonts/regular.ttf"));
            zip.write(new byte[] {1, 2, 3});
        }
        Response<Boolean> result = new ThemeDownloadRequest("http://unused/theme.zip", r -> { }, e -> { })
                .parseNetworkResponse(new NetworkResponse(bytes.toByteArray()));

        assertTrue(result.isSuccess());
        assertTrue(new File(AppSession.getInstance().getThemeDirectory(), "fonts/regular.ttf").isFile());
    }
}
