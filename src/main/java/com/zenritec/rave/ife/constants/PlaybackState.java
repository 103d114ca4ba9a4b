package com.zenritec.rave.ife.constants;

/**
 * Possible states in the playback cycle of a video
 */
public enum PlaybackState {
    /**
     * The values do not follow declaration order, so compare states by getValue(), not by
     * ordinal().
     */
    UNDEFINED(-1), PREPARING(10), PREPARED(11), STARTED(1) ,PLAYING(2), PAUSED(3), RESUMED(4), STOPPED(5), BUFFERING(6), COMPLETE(7), AUDIO_CHANGE(8), SUBTITLE_CHANGE(9);


    private int value;

    PlaybackState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
