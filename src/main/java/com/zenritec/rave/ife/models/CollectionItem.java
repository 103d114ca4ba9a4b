package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenritec.rave.ife.constants.MediaFileTypes;

/** Data model of collection item object. */
public class CollectionItem extends HalModel {
    /** Link's key in JSON. */
    private static final String LINK_KEY = "self";

    /** Media id. */
    @JsonProperty(value = "media_id")
    public int mediaId;
    /** If item is a collection or media object. */
    public String type;
    /** Media item image. */
    public MediaImage[] images;
    /** Title. */
    public String title;
    /** Genres list. */
    public MediaGenre[] genres;
    /** Assets list. */
    public MediaAsset[] assets;
    /** Artist string. */
    public String artists;
    /** Publisher string. */
    public String publisher;
    /** Media item synopsis. */
    public String synopsis;
    /** Media item author. */
    public String author;
    /** Media item tags. */
    public MediaTag[] tags;
    /** Total media items in collection. */
    @JsonProperty(value = "total_media_items")
    public int totalMediaItems;
    /** Media runtime count in seconds. */
    public int runtimeSeconds;

    /** @return Link with linkName = LINK_KEY. */
    @Override
    public Link getLink() {
        if (links != null && links.containsKey(LINK_KEY)) {
            return links.get(LINK_KEY);
        }
        return null;
    }

    /** @return href of Link with linkName = LINK_KEY. */
    @Override
    public String getLinkHref() {
        Link link = getLink();
        return link == null ? null : link.href;
    }

    /** @return Poster href. */
    public String getPosterHref() {
        String href = null;
        if (images != null && images.length > 0) {
            for (MediaImage image:images) {
                if ("poster".equals(image.type)
                        || "1110".equals(image.type)) {
                    href = image.href;
                    break;
                }
            }
        }
        return href;
    }

    /** @return Thumbnail href, or the poster href if there is no thumbnail. */
    public String getThumbnailHref() {
        // Falls back to the poster only when images is non-empty. Null or empty images give null.
        if (images != null && images.length > 0) {
            for (MediaImage image:images) {
                if ("thumbnail".equals(image.type)
                        || "444".equals(image.type)) {
                    return image.href;
                }
            }
            return getPosterHref();
        }
        return null;
    }

    /**
     * Counts only non-trailer assets whose encode is mkv.
     */
    public boolean hasMovieAsset() {
        if (assets != null && assets.length > 0) {
            for (MediaAsset asset : assets) {
                if (asset.trailer == false && MediaFileTypes.isMkv(asset.encode)) {
                    return true;
                }
            }
        }
        return false;
    }
}
