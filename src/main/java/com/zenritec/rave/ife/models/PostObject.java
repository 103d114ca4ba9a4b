/*
 * Groups an asset id, language, integer state and time in one object.
 */
package com.zenritec.rave.ife.models;

public class PostObject {
  public String asset_id;
  public String language;
  public int state;
  public int time;
  public static final String CLIENT_TYPE_APPLICATION = "APP";
}
