/*
 * Plain media model filled from JSON, with lookups over it: static checks match a type string
 * against the TYPE_ constants, and the getters scan the images array in order, taking the first
 * image whose type matches for the article caption, height or url, or for the poster. Each lookup
 * returns null when images is null or holds no match, except the height lookup, which throws
 * instead.
 */
package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Data model of media. */
public class BaseMedia {

    /** Media type constants. */
    public static final String TYPE_EREADER = "PUBLICATION";
    public static final String TYPE_NEWS = "ARTICLE";
    public static final String TYPE_AUDIO = "AUDIO";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_SERIES = "BoxedEpisode";
    public static final String TYPE_SERIES_SINGLE = "SingleEpisode";

    @JsonProperty(value = "available_languages")
    public Language[] availableLanguages;
    @JsonProperty(value = "current_language")
    public String currentLanguage;

    public long runtimeSeconds;
    public MediaImage[] images;
    public MediaGenre[] genres;
    public MediaTag[] tags;
    public String directors;
    public String artists;
    public String type;
    public String rating;
    public String runtime;
    public String title;
    public int year;

    /** @return If given type equals AUDIO type. */
    public static boolean isAudio(String type) {
        // The constant comes first, so a null type gives false instead of a NullPointerException.
        return TYPE_AUDIO.equals(type);
    }

    /** @return If given type equals one of SERIES types. */
    public static boolean isSeries(String type) {
        return TYPE_SERIES_SINGLE.equals(type)
                || TYPE_SERIES.equals(type);
    }

    /** Gets article's image caption. */
    public String getArticleImageCaption() {
        String caption = null;
        if (images != null) {
            for (MediaImage image : images) {
                // Only the first "article" image is used and later ones are ignored; calling
                // equals on the literal tolerates an image with a null type, but a null element in
                // the array would throw.
                if ("article".equals(image.type)) {
                    caption = image.caption;
                    break;
                }
            }
        }
        return caption;
    }

    /** Gets article's image height; throws NumberFormatException if there is none. */
    public int getArticleImageHeight() {
        if (images != null) {
            for (MediaImage image : images) {
                if ("article".equals(image.type)) {
                    return image.height;
                }
            }
        }
        return Integer.parseInt(null);
    }

    /** Gets article's image url. */
    public String getArticleImageUrl() {
        String url = null;
        if (images != null) {
            for (MediaImage image : images) {
                if ("article".equals(image.type)) {
                    url = image.href;
                    break;
                }
            }
        }
        return url;
    }

    /** @return List of genres as string. */
    public String getGenresList() {
        // Joins genre names with ", ", e.g. names Drama and Comedy give "Drama, Comedy"; null
        // genres give the empty string, and a null name is appended as the text null.
        String list = "";
        if (genres != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (MediaGenre genre:genres) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(genre.name);
            }
            list = stringBuilder.toString();
        }
        return list;
    }

    /** @return Url for media poster image. */
    public String getPosterUrl() {
        String url = null;
        if (images != null) {
            for (MediaImage image : images) {
                // Whichever image typed "poster" or "1110" comes first in the array wins.
                if ("poster".equals(image.type)
                        || "1110".equals(image.type)) {
                    url = image.href;
                    break;
                }
            }
        }
        return url;
    }
}
