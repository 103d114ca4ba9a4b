// Stand-in for the DRM video player SDK (a renderer, not rebuilt): only the members the app calls.
package com.zalvomex.android.playerpack.reference.player;

import android.view.Surface;

/**
 * The player as the app sees it. Track numbers are player indexes; subtitle track -1 is "off".
 */
public interface IMediaPlayer {
    int getAudioTrackCount();

    String getAudioTrackLanguage(int track);

    int getCurrentAudioTrack();

    void setCurrentAudioTrack(int track);

    int getSubtitleTrackCount();

    String getSubtitleTrackLanguage(int track);

    int getCurrentSubtitleTrack();

    void setCurrentSubtitleTrack(int track);

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void prepareAsync();

    String getVersion();

    void setSurface(Surface surface);

    void setEndpointConfig(String dcfUrl, String licenseUrl);

    void setDataSource(String ticket, String mimeType, String token, String language, String country);
}
