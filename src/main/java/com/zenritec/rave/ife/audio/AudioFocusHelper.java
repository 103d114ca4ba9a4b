/*
 * Asks the system AudioManager for lasting focus on the music stream and forwards each focus
 * change to a caller-supplied FocusListener. The helper itself is the OnAudioFocusChangeListener
 * that requestFocus registers, and abandonFocus passes the same instance so the system can drop
 * that registration.
 */
package com.zenritec.rave.ife.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Each recognised focus change produces one callback here, and codes outside the four handled
     * ones are ignored.
     */
    public static interface FocusListener {
        void onLoss();

        void onLossTransient();

        void onLossTransientDuck();

        void onGain();
    }

    private final FocusListener listener;
    private final AudioManager  audioManager;

    /**
     * listener may be null, in which case onAudioFocusChange drops every change.
     */
    public AudioFocusHelper(final Context context, final FocusListener listener) {
        this.listener = listener;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Requests lasting focus on the music stream; true only when granted.
     */
    public boolean requestFocus() {
        final int result =
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public boolean abandonFocus() {
        // True only when the system reports the release as granted.
        final int result = audioManager.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        if (listener == null) { return; }
        switch (focusChange) {
        case AudioManager.AUDIOFOCUS_GAIN:
            listener.onGain();
            break;
        case AudioManager.AUDIOFOCUS_LOSS:
            listener.onLoss();
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            listener.onLossTransient();
            break;
        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            listener.onLossTransientDuck();
            break;
        default:
            break;
        }
    }
}
