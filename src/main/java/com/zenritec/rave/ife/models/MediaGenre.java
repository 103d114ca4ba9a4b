/*
 * Wraps a single genre name as a one-field object.
 */
package com.zenritec.rave.ife.models;

public class MediaGenre {
  public String name;
}
