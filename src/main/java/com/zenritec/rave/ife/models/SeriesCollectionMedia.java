/*
 * Describes a series or collection whose episodes arrive embedded as Media objects, with separate
 * trailer assets and templated links. Helpers return the first embedded episode, fill in the
 * season link template, and pick the first MKV trailer.
 */
package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenritec.rave.ife.constants.MediaFileTypes;

public class SeriesCollectionMedia extends BaseMedia {
  @JsonProperty("collection_id") public int collectionId;
  @JsonProperty("total_media_items") public int totalMediaItems;
  public MediaAsset[] trailers;
  @JsonProperty("_embedded") public SeriesCollectionEmbedded embedded;
  @JsonProperty("_links") public SeriesLinks links;

  @JsonProperty("available_seasons") public Season[] availableSeasons;

  public class SeriesLinks {
    public Link self, season, language;
  }

  public class SeriesCollectionEmbedded{
   public Media[] medias;
  }

  public Media getSingleEpisode(){
    if (embedded != null && embedded.medias != null && embedded.medias.length != 0) {
      return embedded.medias[0];
    }
    else {
      return null;
    }
  }

  /**
   * Requires links and links.season to be set; replaces the literal {&season} with
   * &season=<value>, so ?lang=en{&season} with season "2" becomes ?lang=en&season=2, and a href
   * without the placeholder comes back unchanged.
   */
  public String getSeasonLink(String season){
    return links.season.href.replace("{&season}","&season=" + season);
  }

  /**
   * Same rule as Media.getTrailerAsset, but scans the trailers array.
   */
  public MediaAsset getTrailerAsset() {
    if (trailers != null && trailers.length > 0) {
      for (MediaAsset asset : trailers) {
        if (asset.trailer && MediaFileTypes.isMkv(asset.encode)) {
          if (TextUtils.isEmpty(asset.title)) {
            asset.title = title;
          }
          return asset;
        }
      }
    }
    return null;
  }
}
