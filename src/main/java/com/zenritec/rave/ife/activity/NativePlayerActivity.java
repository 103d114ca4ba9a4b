/*
 * Plays a movie with Android's MediaPlayer by filling in the BasePlayerActivity hooks. When the
 * surface is ready, onSurfaceReady creates the player, registers this activity for all of its
 * callbacks, binds it to the surface and starts a PrepareTask. prepareDataSource sets movieToken
 * as the source and starts asynchronous preparation unless playback is paused. onPrepared then
 * restores the saved position and starts playback, recording the state in getPlaybackState().
 * Every player call is guarded by isPlayerReady, which only checks that mediaPlayer is not null,
 * so calls made before creation or after release do nothing.
 */
package com.zenritec.rave.ife.activity;

import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import common.logging.Logger;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.wamos.ife.R;

import java.io.IOException;

public class NativePlayerActivity extends BasePlayerActivity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    private MediaPlayer mediaPlayer;

    @Override
    protected void initExtraViews() {
        // ignore
    }

    /**
     * Returns true when the click was consumed; false lets the base class handle the other
     * controls. Closing the volume panel while playing schedules the controls to hide.
     */
    @Override
    protected boolean onControlClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rw_volume) {
            volumeButton.setSelected(!volumeButton.isSelected());
            volumeControl.setVisibility(volumeButton.isSelected() ? View.VISIBLE : View.GONE);
            if (volumeControl.getVisibility() == View.GONE && isPlaying()) hideControlsLater();
            return true;
        }

        return false;
    }

    @Override
    protected void onSeekRequested(int progress) {
        if (isPlayerReady()) {
            // MediaPlayer.seekTo takes milliseconds, so progress is used as a millisecond
            // position.
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Returns false for an empty token or when setDataSource throws IOException. It returns true
     * otherwise, even if prepareAsync fails, since that failure is only logged.
     */
    @Override
    protected boolean prepareDataSource() {
        Logger.debug("startPlayer called with url[" + movieToken + "]");
        if (!TextUtils.isEmpty(movieToken)) {
            try {
                mediaPlayer.setDataSource(movieToken);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // When paused, the source is set but preparation is not started. The PREPARING state
            // set here is what lets onPrepared start playback.
            if (!paused) {
                try {
                    getPlaybackState().currentState = PlaybackState.PREPARING;
                    getPlaybackState().lastState = PlaybackState.UNDEFINED;
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Logger.info("Some troubles in Async preparation!");
                }
            }
            return true;
        }

        return false;
    }

    @Override
    protected void onSurfaceReady() {
        Logger.debug("preparePlayer called");
        // If the player cannot be constructed, the error is shown and no listeners, surface or
        // load task are set up, so isPlayerReady stays false.
        try {
            mediaPlayer = new MediaPlayer();
        } catch (Exception e) {
            showError(e.getMessage());
            return;
        }
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setSurface(surfaceHolder.getSurface());

        loadTask = new PrepareTask();
        loadTask.execute();
    }

    @Override
    protected void startPlayer() {
        if (isPlayerReady()) mediaPlayer.start();
    }

    @Override
    protected void pausePlayer() {
        if (isPlayerReady()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void releasePlayer() {
        if (isPlayerReady()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes isPlayerReady false, so later calls become no-ops and a
            // second release does nothing.
            mediaPlayer = null;
        }
    }

    @Override
    protected int getCurrentPosition() {
        // Both position and duration read 0 while no player exists.
        return isPlayerReady() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected int getDuration() {
        return isPlayerReady() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    protected boolean isPlayerReady() {
        return mediaPlayer != null;
    }

    @Override
    protected boolean isPlaying() {
        return isPlayerReady() && mediaPlayer.isPlaying();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.debug("onBufferingUpdate " + percent);
        // The progress indicator stays visible while buffering is below 100 percent and hides at
        // 100.
        if (percent < 100) setProgressVisible(true);
        else if (percent >= 100) {
            setProgressVisible(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug("onCompletion");
        // Reaching the end reports RESULT_OK to the caller before the player stops and the
        // activity finishes.
        setResult(RESULT_OK);
        stopPlayer(true);
        finish();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.info("onError what[" + Integer.toString(what) + "] extra[" + Integer.toString(extra) + "]");
        showError("onError what[" + Integer.toString(what) + "] extra[" + Integer.toString(extra) + "]");
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and the RESULT_OK path.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.info("onInfo what[" + Integer.toString(what) + "] extra[" + Integer.toString(extra) + "]");
        // Returning false leaves the info event unhandled, so this callback only logs it.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.info("onPrepared");
        // Playback starts only if the activity is not paused, entertainment is on, no announcement
        // is active, and the player was preparing or was playing before. In every other case the
        // controls are shown instead.
        if (!paused && AppSession.getInstance().entertainmentOn && !AppSession.getInstance().paOn) {
            if (getPlaybackState().currentState == PlaybackState.PREPARING ||
                    getPlaybackState().lastState == PlaybackState.PLAYING) {
                getPlaybackState().lastState = PlaybackState.UNDEFINED;
                getPlaybackState().currentState = PlaybackState.PLAYING;
                setProgressVisible(false);
                videoSurface.setKeepScreenOn(true);
                handler.post(progressRunnable);

                // A movie resumes from its saved position, for example 90000 seeks to 90 seconds
                // before starting. A trailer ignores that position and is sought to 0 right after
                // start.
                if (!isTrailer && getPlaybackState().position > 0) {
                    onSeekRequested(getPlaybackState().position);
                }

                startPlayer();

                if (isTrailer) {
                    onSeekRequested(0);
                }

                hideControlsLater();
                updatePlayPauseIcon();

                backgroundArea.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            showControls();
        }

        // The state is reset after every prepare, whether or not playback started.
        resetState();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.info("onSeekComplete");
        setProgressVisible(false);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug("onVideoSizeChanged: " + width + "x" + height);

        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point(0, 0);
        display.getSize(screenSize);
        // The surface is resized to the rectangle computeVideoRect returns for the screen and
        // video sizes. The layout parameters are written only when the width or height actually
        // changes.
        Rect proposedBounds = computeVideoRect(screenSize.x, screenSize.y, width, height);

        ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
        if (layoutParams.width != proposedBounds.width() || layoutParams.height != proposedBounds.height()) {
            layoutParams.width = proposedBounds.width();
            layoutParams.height = proposedBounds.height();
            videoSurface.setLayoutParams(layoutParams);
        }
    }

}
