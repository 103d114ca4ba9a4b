/*
 * Describes one image by type, height, caption and link; type can be compared against the string
 * constants declared below.
 */
package com.zenritec.rave.ife.models;

public class MediaImage {


  public String type;
  public int height;
  public String caption;
  public String href;
  public static final String TYPE_POSTER = "poster";
  public static final String TYPE_1110 = "1110";
  public static final String TYPE_444 = "444";
  public static final String TYPE_THUMBNAIL = "thumbnail";

  public static final String TYPE_ARTICLE = "article";
}
