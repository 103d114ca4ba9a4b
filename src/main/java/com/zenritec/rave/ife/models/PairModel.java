/*
 * Holds a paired flag together with a seat string.
 */
package com.zenritec.rave.ife.models;

public class PairModel {
  public boolean paired;
  public String seat;
}
