/*
 * Menu category model read from JSON, whose getType turns the raw type string into a PageType by
 * comparing it against each known page's name in turn.
 */
package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenritec.rave.ife.constants.PageType;
import com.zenritec.rave.ife.constants.LayoutType;

/** Data model of menu category. */
public class Category extends HalModel {

    @JsonProperty(value = "display_order")
    public int displayOrder;

    @JsonProperty(value = "menu_item_id")
    public int menuItemId;

    public CategoryGenre[] genres;
    @JsonProperty(value = "image_layout")
    public LayoutType imageLayout;

    @JsonProperty( value = "additional_data")
    public String additionalData;

    public String text;
    public String type;
    public String view;

    public PageType getType() {
        // Starting at UNKNOWN means a null type, or one matching no branch below, returns UNKNOWN.
        PageType pageType = PageType.UNKNOWN;
        // Each comparison calls equals on the page name, so a null type never throws; the first
        // matching branch wins, and PageType values not listed here are never returned, apart from
        // UNKNOWN.
        if (PageType.VIDEO.getPageName().equals(type)) {
            pageType = PageType.VIDEO;
        } else if (PageType.TV.getPageName().equals(type)) {
            pageType = PageType.TV;
        } else if (PageType.AUDIO.getPageName().equals(type)) {
            pageType = PageType.AUDIO;
        } else if (PageType.MAP_WEB_VIEW.getPageName().equals(type)) {
            pageType = PageType.MAP_WEB_VIEW;
        } else if (PageType.SURVEY_WEB_VIEW.getPageName().equals(type)) {
            pageType = PageType.SURVEY_WEB_VIEW;
        } else if (PageType.EREADER.getPageName().equals(type)) {
            pageType = PageType.EREADER;
        } else if (PageType.CONTROL_WEB_VIEW.getPageName().equals(type)) {
            pageType = PageType.CONTROL_WEB_VIEW;
        } else if (PageType.DEVICE_PAIRING.getPageName().equals(type)) {
            pageType = PageType.DEVICE_PAIRING;
        } else if (PageType.DEVICE_UNPAIRING.getPageName().equals(type)) {
            pageType = PageType.DEVICE_UNPAIRING;
        } else if (PageType.NEWS.getPageName().equals(type)) {
            pageType = PageType.NEWS;
        } else if (PageType.PORTAL.getPageName().equals(type)) {
            pageType = PageType.PORTAL;
        } else if (PageType.HOME_SCREEN.getPageName().equals(type)) {
            pageType = PageType.HOME_SCREEN;
        }

        return pageType;
    }
}
