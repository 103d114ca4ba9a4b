package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/** Parent class for HAL data models. */
public class HalModel {
    /** Link's key in JSON. */
    private static final String LINK_KEY = "items";
    /**
     * Null when the JSON has no "_links" object.
     */
    @JsonProperty("_links")
    public Map<String, Link> links;

    /** @return Link with linkName = LINK_KEY. */
    public Link getLink() {
        // Subclasses override getLink to use a different key; getLinkHref follows whichever
        // getLink is in effect.
        if (links != null && links.containsKey(LINK_KEY)) {
            return links.get(LINK_KEY);
        }
        return null;
    }

    /** @return href of Link with linkName = LINK_KEY. */
    public String getLinkHref() {
        Link link = getLink();
        return link == null ? null : link.href;
    }
}
