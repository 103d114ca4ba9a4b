/*
 * Pairs a language title with an index and offers two orderings: plain alphabetical, and one that
 * places a few listed languages in a fixed order.
 */
package com.zenritec.rave.ife.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class VideoLangModel {
  public String title;
  public int index;
  static final ArrayList<String> languageSort = new ArrayList<>(Arrays.asList("English", "Español", "Português"));

  public VideoLangModel(String title, int index) {
    this.title = title;
    this.index = index;
  }

  public static Comparator<VideoLangModel> TITLE_COMPARATOR = new Comparator<VideoLangModel>() {
    @Override public int compare(VideoLangModel o1, VideoLangModel o2) {
      return o1.title.compareTo(o2.title);
    }
  };

  /**
   * indexOf gives -1 for unlisted titles, so they sort before English, Español and Português,
   * which follow in that order; equal positions, such as two unlisted titles, fall back to
   * alphabetical, e.g. French, German, English, Español.
   */
  public static Comparator<VideoLangModel> SPECIAL_TITLE_COMPARATOR = new Comparator<VideoLangModel>() {
    @Override public int compare(VideoLangModel o1, VideoLangModel o2) {
      if (languageSort.indexOf(o1.title) > languageSort.indexOf(o2.title)) {
        return 1;
      }else if(languageSort.indexOf(o1.title) < languageSort.indexOf(o2.title)){
        return -1;
      }
      return o1.title.compareTo(o2.title);
    }
  };
}
