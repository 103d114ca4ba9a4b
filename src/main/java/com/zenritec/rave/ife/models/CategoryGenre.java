package com.zenritec.rave.ife.models;

/** Data model of genre. */
public class CategoryGenre extends HalModel {

    /** Link's key in JSON. */
    private static final String LINK_KEY = "items";

    public String name;
    public int display_order;

    /** @return Link with linkName = LINK_KEY. */
    @Override
    public Link getLink() {
        // Uses the same "items" key as HalModel, so a null map or missing key gives null.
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
}
