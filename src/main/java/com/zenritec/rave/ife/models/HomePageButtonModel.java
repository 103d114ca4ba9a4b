/*
 * Describes a home page link button read from JSON: colors, url, and a label translated per
 * language with labelDefault as fallback; a static check decides whether the button can be shown.
 */
package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class HomePageButtonModel {

    @JsonProperty(value = "text_color")
    public String textColor;
    @JsonProperty(value = "background")
    public String background;
    @JsonProperty(value = "label_translations")
    public Map<String, String> translations;
    @JsonProperty(value = "label_default")
    public String labelDefault = "Visit our web site";

    public String url;

    /**
     * Static, so a null model can be passed and gives false; it needs both a non-empty url and a
     * non-empty label, so a JSON label_default of "" hides the button.
     */
    public static boolean shouldShowLinkButton(HomePageButtonModel buttonModel) {
        if (buttonModel != null &&
            !TextUtils.isEmpty(buttonModel.url) &&
            !TextUtils.isEmpty(buttonModel.labelDefault)) {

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
