/*
 * Holds one file of a media item; Media and SeriesCollectionMedia choose among assets by its
 * encode, trailer, track and playUrl fields.
 */
package com.zenritec.rave.ife.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class MediaAsset {
  @JsonProperty("asset_id") public String assetId;
  public String title;
  public String artists;
  public String runtime;
  public long runtimeSeconds;
  public String encode;
  @JsonProperty("play_url") public String playUrl;
  @JsonProperty("token_url") public String tokenUrl;
  @JsonProperty("publication_date") public String publicationDate;
  public int pages;
  public boolean encrypted;

  public boolean trailer;
  public int track;
}
