/*
 * Tracks playback position, chosen audio and subtitle tracks, pause causes, and the current and
 * previous state for one id.
 */
package com.zenritec.rave.ife.models;

import com.zenritec.rave.ife.constants.PlaybackState;

public class VideoPlaybackState {
  public int position = 0;
  public int duration = 0;
  public int selectedAudioTrack = 0;
  public int selectedAudioTrackIndex = 0;
  public int selectedSubtitleTrack = -1;
  public int selectedSubtitleTrackIndex = 0;
  public String id;
  public boolean pausedByPa;
  public boolean pausedByUser;

  public PlaybackState currentState = PlaybackState.UNDEFINED;
  public PlaybackState lastState = PlaybackState.UNDEFINED;

  public VideoPlaybackState(String id) {
    this.id = id;
  }

  public boolean isPaused() {
    return (currentState == PlaybackState.PAUSED);
  }

  /**
   * Any state other than PREPARING, UNDEFINED or STOPPED counts, so a paused player is prepared
   * while a new instance, which starts UNDEFINED, is not.
   */
  public boolean isPrepared() {
    return currentState != PlaybackState.PREPARING && currentState != PlaybackState.UNDEFINED && currentState != PlaybackState.STOPPED;
  }
}
