/*
 * Reports entertainment status and flight progress values; entertainment counts as on only when
 * status is LoadState.READY, so a null status reads as off.
 */
package com.zenritec.rave.ife.models;

import com.zenritec.rave.ife.constants.LoadState;

public class Server {
  public LoadState status;
  public int cityPairDistance;
  public int distanceToDestination;
  public int timeToDestination;
  public boolean pa_interrupt;
  public int duration;

  public boolean isEntertainmentOn() {
    return LoadState.READY == status;
  }

  public boolean pa_interrupt() {
    return pa_interrupt;
  }
}
