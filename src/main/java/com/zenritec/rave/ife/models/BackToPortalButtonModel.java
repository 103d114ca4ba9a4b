/*
 * Holds the colors, label translations and target url of a back-to-portal button, read from JSON
 * by the Jackson property names below; the button counts as showable only when a url is set, and
 * its label falls back to labelDefault.
 */
package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class BackToPortalButtonModel {

    @JsonProperty(value = "text_color")
    public String textColor;
    @JsonProperty(value = "background")
    public String background;
    @JsonProperty(value = "label_translations")
    public Map<String, String> translations;
    @JsonProperty(value = "label_default")
    public String labelDefault = "Back to Portal";

    public String icon;
    public String url;

    public boolean shouldShowLinkButton() {
        if (!TextUtils.isEmpty(url)) {
            return true;
        }

        return false;
    }

    public String getTranslationForLang(String lang) {
        String translation;
        if ((translations != null) && (translations.size() > 0) && (translations.containsKey(lang))) {
            translation =  translations.get(lang);
        } else {
            translation = labelDefault;
        }
        return translation;
    }
}
