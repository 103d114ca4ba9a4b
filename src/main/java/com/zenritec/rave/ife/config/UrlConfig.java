/*
 * Supplies the server URLs and a few app-wide settings. Most getters call loadConfig, which builds
 * one Config from built-in defaults, overrides each value that is non-empty in an XML file named
 * rave.config at the external storage root, and caches the result for the rest of the process. The
 * static serverHost is separate from that cache: it starts null, and the language change,
 * webclient and fallback version check URLs use whatever value it holds when they are called.
 */
package com.zenritec.rave.ife.config;

import android.os.Environment;
import android.text.TextUtils;

import com.xmltools.parser.dom.xpath.XPathConfigReader;
import com.zenritec.rave.ife.models.Config;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class UrlConfig {

    // Font config
    public static String regularFontFile = "Roboto-Regular.ttf";
    public static String mediumFontFile = "Roboto-Medium.ttf";
    public static String lightFontFile = "Roboto-Light.ttf";

    // Version name
    public static String versionName = "1.0";
    /**
     * getWebclientUrl and getVersionCheckUrl call endsWith on this value, so it must be non-null
     * before they run.
     */
    public static String serverHost = null;

    /**
     * Once set, this is returned on every later call and the file is never read again, so changes
     * to the file only take effect in a new process.
     */
    private static Config cachedConfig = null;

    public static boolean enabled = false;

    public static String getServerUrl() {
        Config config = loadConfig();
        return config.serverUrl;
    }

    public static String getConfigurationUrl(final String language) {
        Config config = loadConfig();
        // The language is inserted as given, without URL encoding; for example, "en" ends the URL
        // with language=en.
        return String.format("http://%s/configuration?language=%s", config.serverUrl, language);
    }
    public static String getServerFallbackUrl() {
        Config config = loadConfig();
        return config.serverFallbackUrl;
    }
    public static String buildConfigurationUrl(String serverUrl) {
        return String.format("http://%s/configuration", serverUrl);
    }

    public static String getLanguageChangeUrl(){
        return String.format("http://%s/languagechange", serverHost);
    }

    public static String buildVersionsUrl(String serverUrl) {
        return String.format("http://%s/versions", serverUrl);
    }

    public static String getWebclientUrl() {
        String webclientHost = serverHost;
        if (webclientHost.endsWith("/api")) {
            webclientHost = webclientHost.substring(0, webclientHost.length() - 4);
        }

        return String.format("http://%s/webclient/", webclientHost);
    }

    public static String getVersionCheckUrl() {
        Config config = loadConfig();
        // if no external URL available -> build version check url based on server host
        if (TextUtils.isEmpty(config.externalVersionCheckUrl)) {
            String webclientHost = serverHost;
            if (webclientHost.endsWith("/api")) {
                webclientHost = webclientHost.substring(0, webclientHost.length() - 4);
            }

            return String.format("http://%s/apps/version.txt", webclientHost);
        } else {
            // version file at the external version check location
            return String.format("%s%s", config.externalVersionCheckUrl, "version.txt");
        }
    }

    public static String getDevicePairUrl() {
        Config config = loadConfig();
        return config.devicePairUrl;
    }

    public static String getDeviceControlUrl() {
        Config config = loadConfig();
        return config.deviceControlUrl;
    }

    public static String getExternalBrandingUrl() {
        Config config = loadConfig();
        return config.externalBrandingUrl;
    }

    public static boolean isLogToFile() {
        Config config = loadConfig();
        return config.logToFile;
    }

    /**
     * Synchronized so that concurrent first calls build and cache a single Config. Defaults are
     * stored in the cache before the file is checked, so a missing file simply yields the
     * defaults.
     */
    private static synchronized Config loadConfig() {
        if (cachedConfig != null) {
            return cachedConfig;
        }

        cachedConfig = new Config();
        cachedConfig.serverUrl = "ife-server.example:80/api";
        cachedConfig.serverFallbackUrl = "";
        cachedConfig.devicePairUrl = String.format("http://%s/api/pairing", "172.16.252.1");
        // This is a format template with two integer placeholders that are left unfilled here; a
        // ControlDomain entry replaces the whole template.
        cachedConfig.deviceControlUrl = "http://172.16.%d.%d:8088/";
        cachedConfig.logToFile = false;

        File configFile = new File(Environment.getExternalStorageDirectory(), File.separatorChar + "rave.config");
        if (!configFile.exists()) {
            return cachedConfig;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            // the file lies on shared storage: no DTDs or external entities are read from it
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(configFile);
            document.getDocumentElement().normalize();
            // Each element is optional, and a value that comes back empty leaves the default in
            // place.
            String serverUrl = XPathConfigReader.readValue(document, "/RaveWirelessConfig/ServerUrl");
            if (!TextUtils.isEmpty(serverUrl)) {
                cachedConfig.serverUrl = serverUrl;
            }
            String externalBrandingUrl = XPathConfigReader.readValue(document, "/RaveWirelessConfig/OverrideBrandingUrlWith");
            if (!TextUtils.isEmpty(externalBrandingUrl)) {
                cachedConfig.externalBrandingUrl = externalBrandingUrl;
            }
            String versionCheckUrl = XPathConfigReader.readValue(document, "/RaveWirelessConfig/VersionCheckFileUrl");
            if (!TextUtils.isEmpty(versionCheckUrl)) {
                cachedConfig.externalVersionCheckUrl = versionCheckUrl;
            }
            String pairDomain = XPathConfigReader.readValue(document, "/RaveWirelessConfig/PairingDomain");
            if (!TextUtils.isEmpty(pairDomain)) {
                // The pairing domain supplies only the host part, which is wrapped into the same
                // /api/pairing path as the default.
                cachedConfig.devicePairUrl = String.format("http://%s/api/pairing", pairDomain);
            }
            String controlDomain = XPathConfigReader.readValue(document, "/RaveWirelessConfig/ControlDomain");
            if (!TextUtils.isEmpty(controlDomain)) {
                cachedConfig.deviceControlUrl = controlDomain;
            }
            final String fallbackUrl = XPathConfigReader.readValue(document, "/RaveWirelessConfig/ServerFallbackUrl");
            if (!TextUtils.isEmpty(fallbackUrl)) {
                cachedConfig.serverFallbackUrl = fallbackUrl;
            }
            String logToFileFlag = XPathConfigReader.readValue(document, "/RaveWirelessConfig/LogToFile");
            if (!TextUtils.isEmpty(logToFileFlag)) {
                // Boolean.parseBoolean gives true only for "true", ignoring case; any other text,
                // such as "yes", turns logging off.
                cachedConfig.logToFile = Boolean.parseBoolean(logToFileFlag);
            }
        } catch (ParserConfigurationException | SAXException | IOException |XPathExpressionException e) {
            // After a parse or XPath failure the already cached Config is still returned and kept.
            // It holds the defaults plus any overrides applied before the failure, and the file is
            // not tried again.
            e.printStackTrace();
        }

        return cachedConfig;
    }

}
