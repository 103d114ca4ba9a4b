// Stand-in for the DRM video player SDK (a renderer, not rebuilt): plays by the clock, draws nothing.
package com.zalvomex.android.playerpack.reference.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.zalvomex.android.playerpack.reference.player.common.CommonEvents;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Scanner;

/**
 * Observers get android.os.Message objects whose what is a CommonEvents code, posted on the main
 * looper (the app calls the player there too). prepareAsync GETs the endpoint ({playlist}/dcf),
 * which answers {"duration":ms,"audio":["eng",...],"subtitles":["eng",...]}; the position is then
 * the time elapsed while playing, and EVENT_PLAYBACK_EOS comes when it reaches the duration. While a
 * subtitle track is on, each tick brings an EVENT_SUBTITLE cue (obj text, arg1 start, arg2 duration).
 */
public class MediaPlayer extends Observable implements IMediaPlayer {
    /** The DSAS_ERR_DCF_FAILURE code (integer INT_DSAS_ERR_DCF_FAILURE) sent when the endpoint fails. */
    private static final int DSAS_ERR_DCF_FAILURE = 10;
    private static final int TICK_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (playing && !released) {
                int now = getCurrentPosition();
                if (now >= duration) {
                    position = duration;
                    playing = false;
                    send(CommonEvents.EVENT_PLAYBACK_EOS, 0, null, null);
                } else {
                    send(CommonEvents.EVENT_PLAYBACK_POSITION, now, null, null);
                    if (subtitleTrack >= 0) { // a cue of the chosen track for the next tick
                        send(CommonEvents.EVENT_SUBTITLE, now, TICK_MS, "[" + subtitles[subtitleTrack] + "] " + now / 1000, null);
                    }
                }
            }
        }
    };
    private String endpoint;
    private volatile boolean released;
    private int duration;
    private String[] audio = new String[0];
    private String[] subtitles = new String[0];
    private int audioTrack;
    private int subtitleTrack;
    private int position;
    private long startedAt;
    private boolean playing;

    public MediaPlayer(int position, int audioTrack, int subtitleTrack) {
        this.position = Math.max(position, 0);
        this.audioTrack = audioTrack;
        this.subtitleTrack = subtitleTrack;
    }

    @Override
    public String getVersion() {
        return "stand-in 1.0";
    }

    @Override
    public void setSurface(Surface surface) { // nothing is rendered
    }

    @Override
    public void setEndpointConfig(String dcfUrl, String licenseUrl) {
        endpoint = dcfUrl;
    }

    @Override
    public void setDataSource(String ticket, String mimeType, String token, String language, String country) {
        // the stand-in endpoint needs neither ticket nor token
    }

    @Override
    public void prepareAsync() {
        Thread engine = new Thread(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, "MediaPlayer-engine");
        engine.setDaemon(true);
        engine.start();
    }

    private void load() {
        try {
            URLConnection connection = new URL(endpoint).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            JSONObject json;
            try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                json = new JSONObject(in.useDelimiter("\\A").next());
            }
            final int loadedDuration = json.getInt("duration");
            final String[] loadedAudio = strings(json.optJSONArray("audio"));
            final String[] loadedSubtitles = strings(json.optJSONArray("subtitles"));
            main.post(new Runnable() {
                @Override
                public void run() {
                    duration = loadedDuration;
                    audio = loadedAudio;
                    subtitles = loadedSubtitles;
                    if (audioTrack >= audio.length) {
                        audioTrack = 0;
                    }
                    if (subtitleTrack >= subtitles.length) {
                        subtitleTrack = -1;
                    }
                    position = Math.min(position, duration);
                    Bundle percent = new Bundle();
                    percent.putInt("EVENT_PROGRESSED_BUFFERING_PERCENTS", 100);
                    send(CommonEvents.EVENT_PROGRESSED_BUFFERING, 0, null, percent);
                    Bundle size = new Bundle();
                    size.putInt("EVENT_VIDEO_SIZE_CHANGED_W", 1280);
                    size.putInt("EVENT_VIDEO_SIZE_CHANGED_H", 720);
                    send(CommonEvents.EVENT_VIDEO_SIZE_CHANGED, 0, null, size);
                    send(CommonEvents.EVENT_PLAYBACK_PREPARED, 0, null, null);
                }
            });
            while (!released) { // then this thread is the clock
                Thread.sleep(TICK_MS);
                main.post(tick);
            }
        } catch (Exception e) {
            send(CommonEvents.EVENT_PLAYBACK_DPS_ERROR, DSAS_ERR_DCF_FAILURE, String.valueOf(e.getMessage()), null);
        }
    }

    private static String[] strings(JSONArray array) {
        String[] result = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /** Posts the event to the observers on the main looper; nothing is sent after release. */
    private void send(int what, int arg1, Object obj, Bundle data) {
        send(what, arg1, 0, obj, data);
    }

    private void send(int what, int arg1, int arg2, Object obj, Bundle data) {
        final Message message = Message.obtain(null, what, arg1, arg2, obj);
        if (data != null) {
            message.setData(data);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!released) {
                    setChanged();
                    notifyObservers(message);
                }
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        return (int) Math.min(position + now() - startedAt, duration);
    }

    /** Wall-clock ms: the position moves with real time, not with the app's SystemClock. */
    private static long now() {
        return System.nanoTime() / 1000000L;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void start() {
        if (!playing && !released) {
            startedAt = now();
            playing = true;
            send(CommonEvents.EVENT_PLAYBACK_PLAY, 0, null, null);
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            send(CommonEvents.EVENT_PLAYBACK_PAUSE, 0, null, null);
        }
    }

    @Override
    public void stop() {
        position = getCurrentPosition();
        playing = false;
        send(CommonEvents.EVENT_PLAYBACK_STOP, 0, null, null);
    }

    @Override
    public void release() {
        playing = false;
        released = true;
        deleteObservers();
    }

    @Override
    public void seekTo(int msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = now();
    }

    @Override
    public int getAudioTrackCount() {
        return audio.length;
    }

    @Override
    public String getAudioTrackLanguage(int track) {
        return audio[track];
    }

    @Override
    public int getCurrentAudioTrack() {
        return audioTrack;
    }

    @Override
    public void setCurrentAudioTrack(int track) {
        audioTrack = track;
        send(CommonEvents.EVENT_PLAYBACK_AUDIO_CHANGED, track, null, null);
    }

    @Override
    public int getSubtitleTrackCount() {
        return subtitles.length;
    }

    @Override
    public String getSubtitleTrackLanguage(int track) {
        return subtitles[track];
    }

    @Override
    public int getCurrentSubtitleTrack() {
        return subtitleTrack;
    }

    @Override
    public void setCurrentSubtitleTrack(int track) {
        subtitleTrack = track;
        send(CommonEvents.EVENT_PLAYBACK_SUBTITLE_CHANGED, track, null, null);
    }
}
