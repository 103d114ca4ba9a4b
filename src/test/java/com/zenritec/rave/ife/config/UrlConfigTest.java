/*
 * Checks that UrlConfig takes its addresses and flags from rave.config and derives the full URLs
 * from them. Each test writes its own file through RaveConfig, which also drops UrlConfig's cached
 * parse, and the @After drops it once more when the test ends.
 */
package com.zenritec.rave.ife.config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UrlConfigTest {

    /** The next test class reads the real rave.config again, not these made-up values. */
    @After
    public void forgetConfig() {
        RaveConfig.forget();
    }

    @Test
    public void readsTheUrlsFromRaveConfig() throws Exception {
        // ServerUrl and PairingDomain are given without a scheme, while the other URLs are given
        // in full.
        RaveConfig.write("<ServerUrl>cabin.test:8080/api</ServerUrl>"
                + "<PairingDomain>pair.test:81</PairingDomain>"
                + "<ControlDomain>http://ctl.test/%d/%d/</ControlDomain>"
                + "<VersionCheckFileUrl>http://apps.test/latest/</VersionCheckFileUrl>"
                + "<OverrideBrandingUrlWith>http://brand.test/theme</OverrideBrandingUrlWith>"
                + "<LogToFile>true</LogToFile>");

        assertEquals("cabin.test:8080/api", UrlConfig.getServerUrl());
        assertEquals("http://cabin.test:8080/api/configuration?language=eng", UrlConfig.getConfigurationUrl("eng"));
        assertEquals("http://pair.test:81/api/pairing", UrlConfig.getDevicePairUrl());
        assertEquals("http://ctl.test/%d/%d/", UrlConfig.getDeviceControlUrl());
        // version.txt is added to VersionCheckFileUrl as given, which already ends in a slash.
        assertEquals("http://apps.test/latest/version.txt", UrlConfig.getVersionCheckUrl());
        assertEquals("http://brand.test/theme", UrlConfig.getExternalBrandingUrl());
        assertTrue(UrlConfig.isLogToFile());
    }

    @Test
    public void withoutVersionCheckFileUrlTheVersionFileIsBesideTheServer() throws Exception {
        RaveConfig.write("<ServerUrl>cabin.test/api</ServerUrl>");
        UrlConfig.serverHost = "cabin.test/api";

        assertEquals("cabin.test/api", UrlConfig.getServerUrl());
        assertEquals("http://cabin.test/apps/version.txt", UrlConfig.getVersionCheckUrl());
        // Absent OverrideBrandingUrlWith and LogToFile give null and false.
        assertNull(UrlConfig.getExternalBrandingUrl());
        assertFalse(UrlConfig.isLogToFile());
    }
}
