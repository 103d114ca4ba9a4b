package com.zenritec.rave.ife.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.zenritec.rave.ife.StandInServer;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.models.ConfigurationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadRequestTest {

    @Test
    public void brandingZipOfTheConfigurationIsUnpackedAndItsManifestApplied() throws Exception {
        int port = StandInServer.start();
        AppSession session = AppSession.getInstance();
        AtomicReference<Object> config = new AtomicReference<>(), theme = new AtomicReference<>();

        session.requestQueue.add(new ConfigurationRequest(UrlConfig.getConfigurationUrl("eng"), config::set, config::set));
        StandInServer.waitFor(() -> config.get() != null, 10000);
        String zipUrl = ((ConfigurationModel) config.get()).getBrandingUrl();
        session.requestQueue.add(new ThemeDownloadRequest(zipUrl, theme::set, theme::set));
        StandInServer.waitFor(() -> theme.get() != null, 10000);

        assertEquals(Boolean.TRUE, theme.get());
        assertTrue(new File(session.getThemeDirectory(), "images/logo.png").isFile());
        assertEquals("http://127.0.0.1:" + port + "/webclient/", session.homePageButton.url);
        assertEquals("images/header-movies.png", session.getBrandingView("movies").headerIcon);
    }

    @Test
    public void zipWithoutManifestFailsAndLeavesNoTheme() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("images/bg.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        Response<Boolean> result = new ThemeDownloadRequest("http://unused/theme.zip", r -> { }, e -> { })
                .parseNetworkResponse(new NetworkResponse(bytes.toByteArray()));

        assertEquals("Error while theme manifest parsing.", result.error.getMessage());
        assertFalse(new File(AppSession.getInstance().getThemeDirectory()).exists());
    }
}
