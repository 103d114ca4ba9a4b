/*
 * Pairs each page type with a page name string, which getPageName returns. Most names end in Page,
 * but PORTAL carries "BackToPortal" and UNKNOWN carries "UnknownCategoryType".
 */
package com.zenritec.rave.ife.constants;

/**
 * Defines page types
 */
public enum PageType {

    HOME_SCREEN("HomePage"),
    VIDEO("VideoGuidePage"),
    TV("TvVideoGuidePage"),
    AUDIO("AudioGuidePage"),
    MAP_WEB_VIEW("MapPage"),
    EREADER("PdfGuidePage"),
    SURVEY_WEB_VIEW("SurveyPage"),
    CONTROL_WEB_VIEW("DeviceControllingPage"),
    DEVICE_PAIRING("DevicePairingPage"),
    DEVICE_UNPAIRING("DeviceUnPairingPage"),
    NEWS("NewsGuidePage"),
    PORTAL("BackToPortal"),
    UNKNOWN("UnknownCategoryType");;

    private String pageName;

    PageType(String name) {
        this.pageName = name;
    }

    public String getPageName() {
        return pageName;
    }
}
