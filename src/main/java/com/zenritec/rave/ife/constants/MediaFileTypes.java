/*
 * Case-insensitive checks of a media type string against mkv, pdf and html; a null type gives
 * false.
 */
package com.zenritec.rave.ife.constants;

public class MediaFileTypes {

    public static boolean isMkv(final String type) {
        return "mkv".equalsIgnoreCase(type);
    }

    public static boolean isPdf(final String type) {
        return "pdf".equalsIgnoreCase(type);
    }

    public static boolean isHtml(final String type) {
        return "html".equalsIgnoreCase(type);
    }
}
