package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Data model of collection. */
public class Collection extends HalModel {
    /** Contains info about where objects starts. */
    public CollectionPage page;

    /** Hal-item object. */
    public class CollectionEmbedded {
        public CollectionItem[] medias;
        public CollectionItem[] mediacollections;
    }
    /** Contains info about where objects starts. */
    public class CollectionPage {
        public int size;
        public int totalElements;
        public int totalPages;
        public int number;
    }

    @JsonProperty(value = "_embedded")
    public CollectionEmbedded embedded;
    @JsonProperty(value = "current_language")
    public String currentLanguage;
    @JsonProperty(value = "available_languages")
    public Language[] availableLanguages;
}
