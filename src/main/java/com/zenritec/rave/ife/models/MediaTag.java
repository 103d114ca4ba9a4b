/*
 * Wraps a single tag name as a one-field object.
 */
package com.zenritec.rave.ife.models;

public class MediaTag {
  public String name;
}
