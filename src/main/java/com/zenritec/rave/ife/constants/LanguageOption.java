/*
 * Turns a Language's apiLanguage into its guiLanguage and title and returns the same Language
 * object. applyLanguage tries a locale lookup first. Next it matches the constant names below, and
 * otherwise it uses the raw code. fromCode instead searches by the three-letter code.
 */
package com.zenritec.rave.ife.constants;

import com.zenritec.rave.ife.models.Language;
import com.zenritec.rave.ife.utils.LocaleHelper;

import java.util.Locale;

public enum LanguageOption {
    spl("spa", "Español"),
    pbr("por", "Português"),
    fra("fra", "Français"),
    jpn("jpn", "日本語");

    public String code;
    public String displayName;

    LanguageOption(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    /**
     * Matches on the code field and not on the constant name, so "spa" returns spl while "spl"
     * returns null.
     */
    public static LanguageOption fromCode(String code) {
        for(LanguageOption languageOption : LanguageOption.values()) {
             if(languageOption.code.equals(code)) {
                 return languageOption;
             }
        }
        return null;
    }

    public static Language applyLanguage(Language language) {
        Locale locale = LocaleHelper.getInstance().findLocale(language.apiLanguage);
        if(locale != null && language.apiLanguage.equals(locale.getISO3Language())) {
            language.guiLanguage = language.apiLanguage;
            language.title = LocaleHelper.getDisplayName(locale);
        } else {
            // Reached when the lookup found no locale, or one whose ISO3 language differs. For
            // example, "pbr" matches the constant pbr and sets title "Português" and guiLanguage
            // "por".
            for(LanguageOption languageOption : LanguageOption.values()) {
                if(languageOption.name().equals(language.apiLanguage)) {
                    language.title = languageOption.displayName;
                    language.guiLanguage = languageOption.code;
                    return language;
                }
            }
            // Nothing matched, so the raw code becomes both the GUI code and the title.
            language.guiLanguage = language.apiLanguage;
            language.title = language.apiLanguage;
        }
        return language;
    }
}
