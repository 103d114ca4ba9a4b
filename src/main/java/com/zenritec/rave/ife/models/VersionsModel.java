/*
 * Tracks which versions are supported and which one is in use, with getDefault setting both to
 * 1.0.
 */
package com.zenritec.rave.ife.models;

import com.versioncheck.lib.core.compare.VersionComparator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VersionsModel {
  public static final String DEFAULT = "1.0";
  @JsonProperty("supported_versions") public String[] supportedVersions;

  public boolean versionIsNotSupported = false;

  public String usesVersion = DEFAULT;
  /**
   * True once usesVersion is at least 2.1 by VersionComparator, so the 1.0 default gives false and
   * 2.1 or later gives true.
   */
  public boolean useGetRequestForConfig() {
    return VersionComparator.isAtLeast(usesVersion, "2.1");
  }
  public static VersionsModel getDefault() {
    VersionsModel versionsModel = new VersionsModel();
    versionsModel.supportedVersions = new String[] {DEFAULT};
    versionsModel.usesVersion = DEFAULT;
    return versionsModel;
  }
}
