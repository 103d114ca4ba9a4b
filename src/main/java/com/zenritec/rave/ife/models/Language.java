package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Data model of available languages.
 */
public class Language {
    /** Language's title. */
    public String title;
    /** Language string as used by the API. */
    @JsonProperty(value = "language")
    public String apiLanguage;

    /**
     * This has no JSON name mapping, so Jackson binds it only by the field name.
     */
    public String guiLanguage;
}
