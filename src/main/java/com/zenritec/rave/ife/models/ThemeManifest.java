/*
 * Groups theme view settings keyed by name, plain string mappings and two button models whose JSON
 * keys are set by JsonProperty.
 */
package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class ThemeManifest {

  public Map<String, ViewModel> views;
  public Map<String, String> mappings;

  @JsonProperty("back_to_portal_button") public BackToPortalButtonModel backToPortalButtonModel;
  @JsonProperty("home_page_button") public HomePageButtonModel homePageButtonModel;
}
