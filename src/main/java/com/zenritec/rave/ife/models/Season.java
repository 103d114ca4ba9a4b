/*
 * Wraps one season number; SeriesCollectionMedia lists these as available seasons.
 */
package com.zenritec.rave.ife.models;

public class Season {
  public int season;
}
