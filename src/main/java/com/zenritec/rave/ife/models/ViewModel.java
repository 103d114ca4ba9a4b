/*
 * Holds theme colors, icons and backgrounds for one view. Each dotted JsonProperty name is a
 * single literal JSON key, so Jackson matches a key such as header.icon as written rather than as
 * a nested header object.
 */
package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ViewModel {

  @JsonProperty("header.icon") public String headerIcon;
  @JsonProperty("key.menu.item.icon.normal") public String iconNormal;
  @JsonProperty("key.menu.item.icon.selected") public String iconSelected;

  @JsonProperty("guide.page.primary.text.color") public String guidePagePrimaryTextColor;
  @JsonProperty("guide.page.secondary.text.color") public String guidePageSecondaryTextColor;
  @JsonProperty("guide.page.bg") public String guidePageBg;

  @JsonProperty("detail.page.primary.text.color") public String detailPagePrimaryTextColor;
  @JsonProperty("detail.page.secondary.text.color") public String detailPageSecondaryTextColor;
  @JsonProperty("detail.page.bg") public String detailPageBg;
  public String background;
}
