/*
 * Plain holder of a file-logging switch and the server, fallback, device, version-check and
 * branding URLs.
 */
package com.zenritec.rave.ife.models;

public class Config {

    public boolean logToFile;
    public String serverUrl;
    public String serverFallbackUrl;
    public String deviceControlUrl;
    public String devicePairUrl;
    public String externalVersionCheckUrl;
    public String externalBrandingUrl;
}
