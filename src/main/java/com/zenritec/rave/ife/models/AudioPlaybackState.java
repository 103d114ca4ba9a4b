package com.zenritec.rave.ife.models;

import common.logging.Logger;

import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.utils.PlayerStatusReporter;

import java.util.ArrayList;
import java.util.Collections;

/** Class that keeps current state of audio playback. */
public class AudioPlaybackState {
    /** List of shuffled tracks list.
     * First element is always the current track.
     * Other elements are shuffled. */
    private ArrayList<Integer> mShuffledTracks;
    /** Index in mShuffledTracks of current track. */
    private int mShuffleTrackId;
    /** How many tracks in Media object. */
    private int mTacksCount = 0;
    /** Track position. */
    private long mPosition;
    /** Track duration. */
    private long mDuration;
    /** Shuffle mode. */
    private boolean mShuffle;

    /** Current state of playback. */
    public PlaybackState currentState;
    /** Media object that contains tracks. */
    public Media media;
    /** Current track in media object. */
    public int currentTrack;
    /** Is seeking now. */
    public boolean isSeeking;
    /** If should repeat entire list. */
    public boolean repeatList;
    /** If should repeat current track. */
    public boolean repeatTrack;

    /**
     * A new instance starts with no media, no current track (-1) and UNDEFINED state.
     */
    public AudioPlaybackState() {
        reset();
    }

    /** Creates shuffled tracks list. */
    private void createShuffledTracks() {
        // The list is rebuilt from scratch, so any earlier shuffle order and position in it are
        // dropped.
        mShuffledTracks = new ArrayList<Integer>();
        for (int i = 0; i < mTacksCount; i++) {
            if (i != currentTrack) {
                mShuffledTracks.add(i);
            }
        }
        Collections.shuffle(mShuffledTracks);
        // The current track goes in front after shuffling so playback continues from it. With 4
        // tracks and current 2 the list could be [2, 3, 0, 1].
        mShuffledTracks.add(0, currentTrack);
        // Index 0 is the current track, so there is no previous track in shuffle order unless
        // repeatList is set.
        mShuffleTrackId = 0;
    }

    /** Reports the currently playing track as stopped. */
    private void postStoppedForCurrentTrack() {
        // Reads the state held by AppSession, and reports only while it is PLAYING with a current
        // track.
        AudioPlaybackState state = AppSession.getInstance()
                .getAudioPlaybackState();
        if (state != null) {
            MediaAsset track = state.getCurrentTrack();
            if (state.isPlaying() && track != null) {
                PlayerStatusReporter.reportPlayerStatus(PlaybackState.STOPPED,
                        track.assetId, (int) state.getPosition());
            }
        }
    }

    /** Sets new track.
     * @param id Index of track in current Media object. */
    private void setCurrentTrack(int id) {
        Logger.log("Setting current track in APS to " + id);
        Logger.log("mTacksCount = " + mTacksCount);
        // Out-of-range ids are ignored: currentTrack, position and duration all stay as they were.
        if (id >= 0 && id < mTacksCount) {
            currentTrack = id;
            // Reset duration/position of track
            mPosition = 0;
            mDuration = 0;
        }
    }

    /** @return Current MediaAsset. */
    public MediaAsset getCurrentTrack() {
        // Returns null when there is no media or assets, or when currentTrack is outside the
        // array, e.g. -1 when no start track was in range.
        return media == null || media.assets == null
                || currentTrack < 0 || currentTrack >= media.assets.length ?
                        null : media.assets[currentTrack];
    }

    /** @return Track duration. */
    public long getDuration() {
        return mDuration;
    }

    /** @return Track position. */
    public long getPosition() {
        return mPosition;
    }

    /** @return Shuffle mode. */
    public boolean getShuffle() {
        return mShuffle;
    }

    /** @return If has track after current track. */
    public boolean hasNextTrack() {
        // With repeatList set, any loaded media has a next track, because the list wraps around.
        return media != null && media.assets != null
                && (repeatList
                || (mShuffle && mShuffleTrackId + 1 < mShuffledTracks.size())
                || (!mShuffle && currentTrack + 1 < mTacksCount));
    }

    /** @return If has track before current track. */
    public boolean hasPrevTrack() {
        return media != null && media.assets != null
                && (repeatList
                || (mShuffle && mShuffleTrackId > 0)
                || (!mShuffle && currentTrack > 0));
    }

    /** @return If current track shuffledly/ordered is last in list. */
    public boolean isLastTrack() {
        // Repeat modes are not considered; this reports position in the list only.
        boolean isLast = true;
        if (mShuffle) {
            isLast = mShuffleTrackId == mShuffledTracks.size() - 1;
        } else {
            isLast = currentTrack == mTacksCount - 1;
        }
        return isLast;
    }

    /** @return If is in paused state. */
    public boolean isPaused() {
        return currentState == PlaybackState.PAUSED;
    }

    /** @return If is in playing state. */
    public boolean isPlaying() {
        return currentState == PlaybackState.PLAYING;
    }

    /** @return If media file is prepared. */
    public boolean isPrepared() {
        // Any state other than these two counts as prepared, including paused and stopped.
        return currentState != PlaybackState.UNDEFINED
                && currentState != PlaybackState.PREPARING;
    }

    /** Resets audio playback state to default. */
    public void reset() {
        // Shuffle, repeat flags and mTacksCount are kept across a reset.
        currentTrack = -1;
        mShuffleTrackId = -1;
        media = null;
        currentState = PlaybackState.UNDEFINED;
        mPosition = 0;
        mDuration = 0;
        isSeeking = false;
        mShuffledTracks = new ArrayList<Integer>();
    }

    /** Sets new Media object.
     * @param media New Media object.
     * @param startTrack  Index of the track to start with. */
    public void setNewMedia(Media media, int startTrack) {
        this.media = media;
        // When media or its assets are null, mTacksCount keeps its previous value.
        if (media != null && media.assets != null) {
            mTacksCount = media.assets.length;
        }
        // mTacksCount must be set first, because setCurrentTrack range-checks the index against
        // it.
        setCurrentTrack(startTrack);
        // Rebuilds the shuffled list around the new track when shuffle is on.
        setShuffle(mShuffle);
    }

    /** Sets next track to current track
     * (depends on shuffle and repeat modes).
     * @return If it was able to set next track. */
    public boolean setNextTrack() {
        boolean setNextTrack = false;
        if (hasNextTrack()) {
            // This runs before the index changes so the outgoing track is reported with its
            // position; setCurrentTrack zeroes that position.
            postStoppedForCurrentTrack();
            setNextTrack = true;
            if (mShuffle) {
                // Wraps from the last shuffled slot to slot 0: -1 is incremented to 0 below.
                if (repeatList && mShuffleTrackId == mShuffledTracks.size() - 1) {
                    mShuffleTrackId = -1;
                }
                mShuffleTrackId++;
                setCurrentTrack(mShuffledTracks.get(mShuffleTrackId));
            } else {
                // This is reached only with repeatList, because hasNextTrack is false at the end
                // otherwise. With 5 tracks, 4 becomes -1 and then 0.
                if (currentTrack == mTacksCount - 1) {
                    currentTrack = -1;
                }
                currentTrack++;
                setCurrentTrack(currentTrack);
            }
        }
        return setNextTrack;
    }

    /** Sets previous track to current track
     * (depends on shuffle and repeat modes).
     * @return If it was able to set previous track. */
    public boolean setPrevTrack() {
        boolean setPrevTrack = false;
        if (hasPrevTrack()) {
            postStoppedForCurrentTrack();
            setPrevTrack = true;
            if (mShuffle) {
                // Wraps from slot 0 to the last slot: size is decremented to size - 1 below.
                if (repeatList && mShuffleTrackId == 0) {
                    mShuffleTrackId = mShuffledTracks.size();
                }
                mShuffleTrackId--;
                setCurrentTrack(mShuffledTracks.get(mShuffleTrackId));
            } else {
                // This is reached only with repeatList. With 5 tracks, 0 becomes 5 and then 4.
                if (currentTrack == 0) {
                    currentTrack = mTacksCount;
                }
                currentTrack--;
                setCurrentTrack(currentTrack);
            }
        }
        return setPrevTrack;
    }

    /** Sets shuffle mode.
     * @param shuffle Shuffle mode that should be used. */
    public void setShuffle(boolean shuffle) {
        mShuffle = shuffle;
        // Turning shuffle off keeps the old list. Turning it on always reshuffles starting from
        // the current track.
        if (mShuffle) {
            createShuffledTracks();
        }
    }

    /** Updates current track duration/position.
     * @param assetId Id of asset.
     * @param progress Track position.
     * @param duration Track duration. */
    public void updateProgress(String assetId, int progress, int duration) {
        MediaAsset track = getCurrentTrack();
        // Progress for any other asset id is dropped, so reports for a previous track cannot
        // overwrite the current one.
        if (track != null && track.assetId.equals(assetId)) {
            mPosition = progress;
            mDuration = duration;
        }
    }
}
