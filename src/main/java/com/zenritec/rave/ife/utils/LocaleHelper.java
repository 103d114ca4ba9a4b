/*
 * Maps three-letter ISO 639 language codes to locales and formats language names for display. A
 * lazily created singleton builds the map once from the runtime's available locales, and
 * findLocale falls back to the device default.
 */
package com.zenritec.rave.ife.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

public class LocaleHelper {

    private static LocaleHelper instance;
    private Map<String, Locale> localesByIso3;

    private LocaleHelper() {
        Locale[] locales = Locale.getAvailableLocales();
        localesByIso3 = new HashMap<String, Locale>(locales.length);
        for (Locale locale : locales) {
            String iso;
            try {
                iso = locale.getISO3Language();
            } catch (MissingResourceException e) {
                // Locales with no three-letter code throw here and are left out of the map.
                continue;
            }

            if (!TextUtils.isEmpty(iso)) {
                // en_US and en_GB both give "eng"; whichever comes later in the array wins.
                localesByIso3.put(iso, locale);
            }
        }
    }

    public static LocaleHelper getInstance() {
        if (instance == null) {
            instance = new LocaleHelper();
        }
        return instance;
    }

    public static String getDisplayName(Locale locale) {
        StringBuilder builder = new StringBuilder(locale.getDisplayLanguage(locale));
        // Capitalises the first letter of the name in its own language, so "français" becomes
        // "Français"; an empty name makes charAt(0) throw.
        builder.replace(0, 1, String.valueOf(builder.charAt(0)).toUpperCase());

        return builder.toString();
    }

    public Locale findLocale(String language) {

        // Keys match exactly, so "ENG" or the two-letter "en" returns Locale.getDefault().
        if (!localesByIso3.containsKey(language))
            return Locale.getDefault();

        return localesByIso3.get(language);
    }

}
