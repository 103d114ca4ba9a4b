/*
 * Carries a token and ticket; getServerUrl returns the href of the playlist link in the inherited
 * links map, or null.
 */
package com.zenritec.rave.ife.models;

public class TokenModel extends HalModel {
  public String token;
  public String ticket;
  public String getServerUrl() {
    if (links != null && links.containsKey("playlist")) {
      Link playlist = links.get("playlist");
      if (playlist != null) {
        return playlist.href;
      }
    }

    return null;
  }
}
