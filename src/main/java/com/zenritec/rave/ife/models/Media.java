/*
 * Describes one catalog item read through Jackson, with JSON keys mapped by the annotations, plus
 * helpers that pick files out of its assets array. Each lookup scans assets in array order and
 * returns the first match by encode type, so asset order decides which file wins. The movie and
 * trailer lookups fill an empty asset title from the item's inherited title, and getPublication
 * rewrites the found asset's play URL, so these getters change the shared asset objects.
 */
package com.zenritec.rave.ife.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zenritec.rave.ife.constants.MediaFileTypes;
import com.zenritec.rave.ife.utils.ServerUrlResolver;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Media extends BaseMedia {
  @JsonProperty("_links") public MediaLink links;
  @JsonProperty("media_id") public long mediaId;
  @JsonProperty("episode_number") public int episodeNumber;
  @JsonProperty("release_date") public String releaseDate;
  @JsonProperty("display_date") public String displayDate;
  public String synopsis;

  public MediaAsset[] assets;

  public String authors;
  public int pages;
  public String publisher;
  @JsonProperty("volume_number") public String volumeNumber;

  @JsonProperty("publication_date") public String publicationDate;


  //Sorting
  private Comparator<MediaAsset> COMPARE_BY_TRACK = new Comparator<MediaAsset>() {
    @Override public int compare(MediaAsset lhs, MediaAsset rhs) {
      if ((lhs == null) && (rhs != null)) return -1;
      if ((lhs != null) && (rhs == null)) return 1;
      if ((lhs == null)) return 0;
      return Integer.valueOf(lhs.track).compareTo(rhs.track);
    }
  };

  /**
   * Returns null for a null array; otherwise the list from Arrays.asList writes through to tracks,
   * so the input array is sorted in place as well as copied into the returned one.
   */
  private MediaAsset[] sort(MediaAsset[] tracks) {
    MediaAsset[] sortedTracks = null;
    if (tracks == null) {
      return sortedTracks;
    }

    sortedTracks = new MediaAsset[tracks.length];
    List<MediaAsset> tempList = Arrays.asList(tracks);
    Collections.sort(tempList, COMPARE_BY_TRACK);
    tempList.toArray(sortedTracks);
    return sortedTracks;
  }

  private static Comparator<Media> COMPARE_BY_EPISODE_NUMBER = new Comparator<Media>() {
    @Override public int compare(Media lhs, Media rhs) {
      if ((lhs == null) && (rhs != null)) return -1;
      if ((lhs != null) && (rhs == null)) return 1;
      if ((lhs == null)) return 0;
      return Integer.valueOf(lhs.episodeNumber).compareTo(rhs.episodeNumber);
    }
  };

  /**
   * Sorts the given list itself, then copies it into a new array; a null list gives null and an
   * empty list an empty array.
   */
  public static Media[] sortByEpisodeNumber(List<Media> episodes) {
    Media[] sortedEpisodes = null;
    if (episodes == null) {
      return sortedEpisodes;
    }

    sortedEpisodes = new Media[episodes.size()];
    Collections.sort(episodes, COMPARE_BY_EPISODE_NUMBER);
    episodes.toArray(sortedEpisodes);
    return sortedEpisodes;
  }

  //Gets Helpers
  public String getSelfLink() {
    if (links != null && links.self != null) {
      return links.self.href;
    }
    return null;
  }

  public MediaAsset[] getSortedTracks() {
    return sort(assets);
  }

  /**
   * Picks the first non-trailer MKV asset, skipping any trailer-flagged MKV placed earlier; null
   * when none qualifies.
   */
  public MediaAsset getMovieAsset() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
        if (!asset.trailer && MediaFileTypes.isMkv(asset.encode)) {
          if (TextUtils.isEmpty(asset.title)) {
            asset.title = title;
          }
          return asset;
        }
      }
    }
    return null;
  }

  public MediaAsset getTrailerAsset() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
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

  /**
   * Only assets with both a non-empty play URL and a PDF encode count; the first such URL is
   * returned unchanged.
   */
  public String getPDFurl() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
        if (!TextUtils.isEmpty(asset.playUrl) && MediaFileTypes.isPdf(asset.encode)) {
          return asset.playUrl;
        }
      }
    }
    return null;
  }

  public String getHtmlContent() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
        if (MediaFileTypes.isHtml(asset.encode) && !TextUtils.isEmpty(asset.playUrl)) {
          return asset.playUrl;
        }
      }
    }
    return null;
  }

  /**
   * Gives the same answer as getPDFurl() != null, since it checks the same two conditions.
   */
  public boolean isNativePdf() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
        if (MediaFileTypes.isPdf(asset.encode) && !TextUtils.isEmpty(asset.playUrl)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Unlike getHtmlContent, the play URL is passed through ServerUrlResolver and stored back on the
   * asset before the asset is returned.
   */
  public MediaAsset getPublication() {
    if (assets != null && assets.length > 0) {
      for (MediaAsset asset : assets) {
        if (!TextUtils.isEmpty(asset.playUrl) && MediaFileTypes.isHtml(asset.encode)) {
          asset.playUrl = ServerUrlResolver.normalizeUrl(asset.playUrl);
          return asset;
        }
      }
    }
    return null;
  }

  public class MediaLink {
    public Link self;
  }
}
