/*
 * Base activity for a full-screen video player: subclasses supply the player through abstract
 * hooks (start, pause, release, position, duration, prepare, readiness), while this class runs the
 * on-screen controls, the seek and volume bars, touch handling and lifecycle bookkeeping. Position
 * and play/pause state live in a VideoPlaybackState taken from the application session by movieId,
 * which is where savePosition writes and onPause records whether onResume should restart.
 * Lifecycle, window-focus and surface callbacks cooperate: the player starts only with window
 * focus, a surface destroyed before onPause defers the release to onPause, and a surface created
 * while paused is handed over in onResume. Seeks are debounced and controls auto-hidden through
 * one shared static Handler. Public announcements pause playback and hide the exit dialog, then
 * resume or re-show whichever applied.
 */
package com.zenritec.rave.ife.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import common.logging.Logger;
import com.toolkit.android.util.time.TimeFormat;
import com.toolkit.android.util.graphics.DrawableTint;
import com.zenritec.rave.ife.application.AppSession;
import com.zenritec.rave.ife.dialog.ExitConfirmDialogFragment;
import com.zenritec.rave.ife.dialog.MessageDialogFragment;
import com.zenritec.rave.ife.constants.PlaybackState;
import com.zenritec.rave.ife.models.VideoPlaybackState;
import com.zenritec.rave.ife.utils.FontUtils;
import com.zenritec.rave.ife.utils.ThemeHelper;
import com.zenritec.wamos.ife.R;

public abstract class BasePlayerActivity extends AnnouncementActivity implements SurfaceHolder.Callback,
        View.OnTouchListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    protected static final String TAG = BasePlayerActivity.class.getSimpleName();
    /**
     * Milliseconds the controls stay up after the last interaction before hideRunnable runs.
     */
    protected static final int CONTROLS_HIDE_DELAY = 5000;
    /**
     * Zero-delay marker: scheduleHideControls posts hideRunnable to run next instead of delaying
     * it.
     */
    protected static final int CONTROLS_HIDE_DELAY_NONE = 0;
    /**
     * Milliseconds seekTo waits before seekRunnable runs; another seek inside this window restarts
     * the wait, so quick repeated taps end in a single seek.
     */
    protected static final int SEEK_START_DELAY = 1000;
    /**
     * Milliseconds before volumeRunnable runs, posted from onStart and after every setVolume.
     */
    protected static final int VOLUME_REFRESH_DELAY = 500;
    /**
     * Milliseconds moved back per rewind tap; seekTo clamps the result, so rewinding from 4000 ms
     * lands at 1 ms.
     */
    protected static final int REWIND_STEP = 10000;
    /**
     * Static and so shared by all instances; callbacks are removed by runnable identity
     * (cancelHide, onStop, seekTo) rather than by clearing the handler.
     */
    protected static final Handler handler = new Handler();
    /**
     * Set by each onWindowFocusChanged and cleared in onResume and onPause; onResume treats focus
     * as held only if a change arrived since the last pause.
     */
    private boolean focusChangePending = false;
    private boolean focusLost;
    private boolean hasFocus;
    /**
     * True between onPause and onResume; surfaceCreated and surfaceDestroyed read it to choose
     * between acting now and deferring.
     */
    protected volatile boolean paused = false;
    /**
     * Set when the surface is destroyed while still resumed; onPause then releases the player
     * instead of saving state, and clears the flag.
     */
    private volatile boolean destroyLater = false;

    protected boolean isTrailer;
    protected boolean isEpisode;
    protected boolean canSaveState = true;
    protected String movieId;
    protected String movieToken;
    protected String movieTicket;
    protected String movieServer;
    protected String title;
    protected String season;
    protected boolean isProtected;
    protected View progressLayout;
    protected SurfaceView videoSurface;
    protected RelativeLayout bottomBar;
    View topBar;
    protected TextView titleText;
    protected TextView timeText;
    private TextView separatorText;
    protected TextView currentTimeText;
    protected SeekBar progressSeekBar;
    protected SeekBar volumeSeekBar;
    protected ImageButton volumeButton;
    protected ImageButton selectionButton;
    protected ImageButton rewButton;
    protected ImageButton pauseButton;
    protected ImageButton closeButton;
    protected View volumeControl;
    protected View backgroundArea;
    protected TextView progressText;
    protected TextView downloadProgressText;

    /**
     * Null until the first getPlaybackState call; read it through that method rather than the
     * field.
     */
    VideoPlaybackState playbackState;
    protected PrepareTask loadTask;
    /**
     * Target of the pending seek in milliseconds, set by seekTo after clamping; rewind taps during
     * a seek step back from this value instead of the player position.
     */
    protected int currentPosition;
    protected Runnable seekRunnable;
    protected Runnable hideRunnable;
    protected Runnable progressRunnable;
    protected Runnable volumeRunnable;
    /**
     * Set by seekTo when a seek is scheduled; while true, further seeks only reschedule
     * seekRunnable and updateProgressDisplay skips fromUser refreshes.
     */
    protected boolean seeking;
    /**
     * True while the progress thumb is dragged, from onStartTrackingTouch to onStopTrackingTouch;
     * it also blocks fromUser progress refreshes.
     */
    protected boolean seekingByUser;

    /**
     * Plain and tinted knobs are separate mutated copies of one drawable, so tinting one leaves
     * the other and the shared resource unchanged.
     */
    protected Drawable progressKnob;
    protected Drawable progressKnobTint;
    protected Drawable volumeKnob;
    protected Drawable volumeKnobTint;
    /**
     * Set when pausePlayback stops the player; cleared by resumePlayback, startPlayback and
     * onPause.
     */
    boolean pausedByController;
    protected SurfaceHolder surfaceHolder;

    /**
     * Button bounds captured on ACTION_DOWN in parent coordinates; an ACTION_UP outside them
     * cancels the press.
     */
    private Rect rewBounds;
    private Rect pauseBounds;
    private Rect closeBounds;
    /**
     * Set when startPlayback runs without window focus; onWindowFocusChanged starts the player
     * once focus arrives, and onPause clears it.
     */
    private boolean resumeOnFocus;
    /**
     * First back press shows the exit dialog and sets this; the dialog's positive button re-enters
     * onBackPressed, which then leaves. The negative button clears it.
     */
    private boolean exitConfirmShown;
    /**
     * While true, onClick ignores clicks and onTouch consumes every touch; showControls clears it
     * when it fades the bars in.
     */
    boolean locked;
    /**
     * Set when surfaceCreated arrives while paused, so onResume calls onSurfaceReady.
     */
    private boolean recreatedSurface;

    /**
     * Finds every control in rw_activity_video_player, so setContentView must run first. Registers
     * this as the surface callback, styles the labels and both seek bars, then lets the subclass
     * add its own views last.
     */
    private void initViews() {
        progressLayout = findViewById(R.id.rw_progress_layout);
        downloadProgressText = (TextView) findViewById(R.id.rw_download_progress_text);
        FontUtils.applyFont(downloadProgressText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        downloadProgressText.setTextColor(getResources().getColor(R.color.rw_video_text_color));
        progressText = (TextView) findViewById(R.id.rw_progress_text);
        FontUtils.applyFont(progressText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        progressText.setTextColor(getResources().getColor(R.color.rw_video_text_color));
        backgroundArea = findViewById(R.id.rw_backgroundArea);
        videoSurface = (SurfaceView) findViewById(R.id.rw_surfaceview);
        surfaceHolder = videoSurface.getHolder();
        // Surface creation and destruction drive player setup and release through surfaceCreated
        // and surfaceDestroyed.
        surfaceHolder.addCallback(this);
        bottomBar = (RelativeLayout) findViewById(R.id.rw_bottom_bar);
        topBar = findViewById(R.id.rw_top_bar);

        pauseButton = (ImageButton) findViewById(R.id.rw_pause);
        pauseButton.requestFocus();
        rewButton = (ImageButton) findViewById(R.id.rw_rew);
        volumeButton = (ImageButton) findViewById(R.id.rw_volume);
        closeButton = (ImageButton) findViewById(R.id.rw_close);
        volumeControl = findViewById(R.id.rw_volume_control);

        int progressColorActive = getResources().getColor(R.color.rw_video_progress_active);
        int progressColorVolumeBackground = getResources().getColor(R.color.rw_video_volume_progress_background);
        int progressColorBackground = getResources().getColor(R.color.rw_video_progress_background);

        volumeSeekBar = (SeekBar) findViewById(R.id.rw_volume_bar);
        volumeSeekBar.setProgressDrawable(ThemeHelper.createProgressDrawable(getApplicationContext(),
                progressColorVolumeBackground, progressColorActive));
        volumeSeekBar.setIndeterminateDrawable(ThemeHelper.createProgressDrawable(getApplicationContext(),
                progressColorVolumeBackground, progressColorActive));
        volumeKnob = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
        volumeKnobTint = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
        DrawableTint.tint(volumeKnobTint, getResources().getColor(R.color.rw_thumb_color));
        volumeSeekBar.setThumb(volumeKnob);
        // The volume thumb offset is fixed from a dimension, unlike the progress thumb, whose
        // offset updateSeekThumb moves with the position.
        volumeSeekBar.setThumbOffset(getResources().getDimensionPixelSize(R.dimen.rw_volume_seek_bar_thumb_offset));

        progressSeekBar = (SeekBar) findViewById(R.id.rw_mediacontroller_progress);
        progressSeekBar.setProgressDrawable(ThemeHelper.createProgressDrawable(getApplicationContext(),
                progressColorBackground, progressColorActive));
        progressSeekBar.setIndeterminateDrawable(ThemeHelper.createProgressDrawable(getApplicationContext(),
                progressColorBackground, progressColorActive));
        progressKnob = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
        progressKnobTint = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(), R.drawable.rw_slider_knob, null).mutate();
        DrawableTint.tint(progressKnobTint, getResources().getColor(R.color.rw_thumb_color));
        progressSeekBar.setThumb(progressKnob);
        // Starts at zero; updateSeekThumb recomputes it on each progress refresh.
        progressSeekBar.setThumbOffset(0);

        timeText = (TextView) findViewById(R.id.rw_time);
        FontUtils.applyFont(timeText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        timeText.setTextColor(getResources().getColor(R.color.rw_video_text_color));

        currentTimeText = (TextView) findViewById(R.id.rw_time_current);
        FontUtils.applyFont(currentTimeText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        currentTimeText.setTextColor(getResources().getColor(R.color.rw_video_text_color));
        separatorText = (TextView) findViewById(R.id.rw_time_separator);
        FontUtils.applyFont(separatorText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        separatorText.setTextColor(getResources().getColor(R.color.rw_video_text_color));

        titleText = (TextView) findViewById(R.id.rw_title);
        FontUtils.applyFont(titleText, com.zenritec.rave.ife.config.UrlConfig.regularFontFile);
        titleText.setTextColor(getResources().getColor(R.color.rw_video_text_color));

        initExtraViews();
    }

    private void showPlayIcon() {
        pauseButton.setImageResource(R.drawable.rw_video_player_play);
    }

    private void showPauseIcon() {
        pauseButton.setImageResource(R.drawable.rw_video_player_pause);
    }

    /**
     * Called from onResume and undone by removeListeners in onPause. Play, rewind, volume and
     * seek-change listeners come only through setSeekListeners, which runs here only once playback
     * is prepared, so those controls stay inert before that.
     */
    private void attachListeners() {
        closeButton.setOnTouchListener(this);
        backgroundArea.setOnTouchListener(this);
        bottomBar.setOnClickListener(this);
        bottomBar.setOnTouchListener(this);
        topBar.setOnClickListener(this);
        topBar.setOnTouchListener(this);
        volumeControl.setOnTouchListener(this);
        // Before preparation the progress bar gets a ConsumeTouchListener; setSeekListeners later
        // replaces it with a ProgressTouchListener.
        progressSeekBar.setOnTouchListener(new ConsumeTouchListener(this));
        if (getPlaybackState().isPrepared()) {
            setSeekListeners();
        }
    }

    /**
     * Fades a control over 500 ms. Showing sets it visible first so the 0-to-1 alpha animation can
     * be seen; hiding animates 1 to 0 and hands the end of the animation, with the showing flag,
     * to FadeAnimationListener.
     */
    void fadeControl(View control, boolean showing) {
        AlphaAnimation fade = new AlphaAnimation(showing ? 0 : 1, showing ? 1 : 0);
        if (showing) {
            control.setVisibility(View.VISIBLE);
        }
        fade.setDuration(500);
        fade.setRepeatCount(0);
        fade.setAnimationListener(new FadeAnimationListener(this, showing, control));
        // Clears a running fade so a quick show then hide does not leave the earlier animation
        // applied.
        control.clearAnimation();
        control.startAnimation(fade);
    }


    /**
     * Detaches every listener set by attachListeners and setSeekListeners; called from onPause so
     * none of them fire while paused.
     */
    private void removeListeners() {
        backgroundArea.setOnTouchListener(null);
        bottomBar.setOnClickListener(null);
        bottomBar.setOnTouchListener(null);
        topBar.setOnClickListener(null);
        topBar.setOnTouchListener(null);
        volumeControl.setOnTouchListener(null);
        pauseButton.setOnTouchListener(null);
        rewButton.setOnTouchListener(null);
        volumeButton.setOnClickListener(null);
        closeButton.setOnTouchListener(null);
        volumeSeekBar.setOnSeekBarChangeListener(null);
        progressSeekBar.setOnSeekBarChangeListener(null);
        progressSeekBar.setOnTouchListener(null);
        volumeSeekBar.setOnTouchListener(null);
    }

    /**
     * triggered by pressing the playPause button.
     */
    private void togglePlayPause() {
        // Acts only once prepared, and records pausedByUser so the end of an announcement does not
        // resume a pause the user chose.
        if (getPlaybackState().isPrepared()) {
            if (isPlaying()) {
                pausePlayback();
                getPlaybackState().pausedByUser = true;
            } else {
                resumePlayback();
                getPlaybackState().pausedByUser = false;
            }
        }
    }

    /**
     * Pauses only if prepared and playing, marking the state PAUSED and pausedByController; while
     * prepared the icon is refreshed even if nothing was paused.
     */
    private void pausePlayback() {
        if (getPlaybackState().isPrepared()) {

            if (isPlaying()) {
                pausePlayer();
                getPlaybackState().currentState = PlaybackState.PAUSED;
                pausedByController = true;
            }
            updatePlayPauseIcon();
        }
    }

    /**
     * Restarts when the player is idle or when an announcement paused it, even if isPlaying then
     * reports true. The state becomes PLAYING at once although startPlayback may wait for window
     * focus before starting the player.
     */
    private void resumePlayback() {
        Logger.info("handlePlayClick called");
        if (getPlaybackState().isPrepared()) {
            if (!isPlaying() || getPlaybackState().pausedByPa) {
                Logger.info("handlePlayClick will resume player soon");
                startPlayback();
                getPlaybackState().currentState = PlaybackState.PLAYING;
            }
            Logger.info("handlePlayClick will update play/pause button soon");
            pausedByController = false;
            updatePlayPauseIcon();
        } 
    }

    protected abstract void startPlayer();

    protected abstract void pausePlayer();

    protected abstract void releasePlayer();

    /**
     * Player position in milliseconds, used for saving, rewinding and progress refreshes.
     */
    protected abstract int getCurrentPosition();

    /**
     * Duration in milliseconds; at zero or below the seek bar is left unchanged, and seekTo clamps
     * targets to it.
     */
    protected abstract int getDuration();

    /**
     * Runs on the PrepareTask background thread; returning false shows the data format error.
     */
    protected abstract boolean prepareDataSource();

    protected abstract boolean isPlaying();

    /**
     * Gates progress refreshes, position saving, resuming in onResume and the close button.
     */
    protected abstract boolean isPlayerReady();

    protected abstract void onSeekRequested(int position);

    /**
     * Visibility is judged from bottomBar alone; topBar is faded in step with it.
     */
    final boolean isControlsVisible() {
        return bottomBar != null && bottomBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Writes the music stream volume only when it differs, without system sound or vibration,
     * optionally mirrors the stream level on the slider, then schedules the next volume sync.
     */
    final void setVolume(int value, boolean updateSlider) {
        AudioManager audioManager = AppSession.getInstance().getAudioManager();
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != value) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
        if (updateSlider) {
            // Reads the level back from the stream rather than using value, so the slider shows
            // whatever level the system accepted.
            volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        handler.postDelayed(volumeRunnable, VOLUME_REFRESH_DELAY);
    }

    /**
     * Keeps the seek bar max equal to the duration, then shifts the thumb offset linearly from the
     * start offset up by the additional offset as the position goes from 0 to the end; at 30000 of
     * 60000 ms half the additional offset is added.
     */
    private void updateSeekThumb(int currentPosition) {
        int duration = getDuration();
        if (progressSeekBar != null && duration > 0) {
            if (progressSeekBar.getMax() != duration) {
                progressSeekBar.setMax(duration);
            }

            int scaleOffset = getResources().getDimensionPixelSize(R.dimen.rw_video_thumb_start_offset);
            float pixelRange = getResources().getDimensionPixelSize(R.dimen.rw_video_thumb_additional_offset);

            progressSeekBar.setThumbOffset(scaleOffset + (int) (pixelRange * ((float) currentPosition / duration)));
        }
    }

    /**
     * Shows the total duration and the given position via TimeFormat; the separator is made
     * visible with the duration text.
     */
    private void updateTimeText(int currentPosition) {
        if (timeText != null) {
            timeText.setText(TimeFormat.format(this.getDuration()));
            separatorText.setVisibility(View.VISIBLE);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(TimeFormat.format(currentPosition));
        }
    }

    /**
     * Replaces any pending hide: CONTROLS_HIDE_DELAY_NONE posts it to run next, any other delay
     * posts it that many milliseconds later.
     */
    private void scheduleHideControls(int delay) {
        cancelHide();

        if (delay == CONTROLS_HIDE_DELAY_NONE) {
            handler.post(hideRunnable);
        } else {
            handler.postDelayed(hideRunnable, delay);
        }
    }

    /**
     * start player now if we already have focus,
     * otherwise on getting focus
     */
    protected void startPlayback() {
        // pausedByController is cleared even when the start itself is deferred until focus.
        pausedByController = false;
        if (hasFocus) {
            startPlayer();
        } else {
            resumeOnFocus = true;
        }
    }

    /**
     * Shows the play icon while paused or while lastState still records a pause for onResume,
     * otherwise the pause icon. isPlaying is only logged here and does not pick the icon.
     */
    protected void updatePlayPauseIcon() {
        Logger.info("checking playerIsPlaying in updatePlayPauseIcon = " + isPlaying());
        if (getPlaybackState().isPaused() || getPlaybackState().lastState == PlaybackState.PAUSED) {
            showPlayIcon();
        } else {
            showPauseIcon();
        }
    }

    /**
     * Enables the playback and seek listeners and clears lastState, so onResume does not restart
     * or keep a pause icon from a stale value.
     */
    protected void resetState() {
        setSeekListeners();
        getPlaybackState().lastState = PlaybackState.UNDEFINED;
    }

    /**
     * Attaches the controls that need a prepared player; removeListeners detaches them in onPause
     * and attachListeners restores them on resume only if prepared.
     */
    protected void setSeekListeners() {
        pauseButton.setOnTouchListener(this);
        rewButton.setOnTouchListener(this);
        volumeButton.setOnClickListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        progressSeekBar.setOnSeekBarChangeListener(this);
        progressSeekBar.setOnTouchListener(new ProgressTouchListener(this));
        volumeSeekBar.setOnTouchListener(new VolumeTouchListener(this));
    }

    /**
     * Pauses the player without touching currentState or pausedByController, refreshes the icon
     * and hides the loading overlay; does nothing if already stopped.
     */
    protected void pauseForSeek() {
        if (isPlaying()) {
            pausePlayer();
            updatePlayPauseIcon();
            setProgressVisible(false);
        }
    }

    /**
     * Builds the four handler callbacks once in onCreate, each given this activity; they must
     * exist before onStart posts volumeRunnable or any hide or seek is scheduled.
     */
    protected void createRunnables() {
        volumeRunnable = new VolumeSyncRunnable(this);
        hideRunnable = new HideControlsRunnable(this);
        seekRunnable = new SeekRunnable(this);
        progressRunnable = new ProgressUpdateRunnable(this);
    }

    /**
     * Runs prepareDataSource off the main thread. Results are handled on the main thread, and false
     * shows an error and lets the screen sleep.
     */
    protected class PrepareTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Runs off the main thread, so prepareDataSource must not touch views.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            return runPrepare(params);
        }

        /**
         * Overridable step called by doInBackground; subclasses can wrap the preparation here.
         */
        protected Boolean runPrepare(Void... params) {
            return prepareDataSource();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            onPrepareResult(success);
        }

        /**
         * A false result hides the loading overlay, stops keeping the screen on, logs and shows an
         * error; a true result does nothing here.
         */
        protected void onPrepareResult(Boolean success) {
            super.onPostExecute(success);

            if (!success) {
                setProgressVisible(false);
                videoSurface.setKeepScreenOn(false);
                Logger.error("Couldn't recognize source from movie.list file: " + movieToken);
                showErrorMessage("data format error:: " + movieToken);
            }
        }


        /**
         * Runs on the main thread before the background work. setProgressVisible first shows a
         * percentage of 0, which showLoadingProgress(-1) then blanks, leaving only the loading
         * label.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            videoSurface.setKeepScreenOn(true);
            setProgressVisible(true);
            showLoadingProgress(-1);
        }
    }


    /**
     * Sets the loading label and blanks the percentage; the percentage view is only touched when
     * the label view exists.
     */
    protected void showLoading() {
        if (progressText != null) {
            progressText.setText(getResources().getString(R.string.rw_loading));
            if (downloadProgressText != null) {
                downloadProgressText.setText("");
            }
        }
    }

    /**
     * Taken lazily from the session for movieId. Call it after onCreate reads the extras, since it is not
     * rebuilt if movieId changes later.
     */
    protected VideoPlaybackState getPlaybackState() {
        if (playbackState == null) {
            playbackState = AppSession.getInstance().getVideoPlaybackState(movieId);
        }
        return playbackState;
    }

    /**
     * Each item's tag holds a whole number of minutes as text, turned into milliseconds for
     * seekTo: tag 12 seeks to 720000 ms, then clamped to the duration. A tag that is not an
     * integer makes parseInt throw NumberFormatException.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object result = view.getTag();
        int minutes = Integer.parseInt(result.toString());
        seekTo(minutes * 60 * 1000);
    }

    /**
     * Only a RUNNING task is cancelled, with interruption; a pending or finished task is left
     * alone.
     */
    protected void cancelLoadTask() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * Ignored while locked. The subclass sees the click first and unclaimed views go to the parent
     * activity. Hiding is rescheduled only if playback was running before the click, so the
     * controls stay up while paused.
     */
    @Override
    public void onClick(View v) {
        if (!locked) {
            cancelHide();
            boolean wasPlaying = isPlaying();
            if (!onControlClick(v)) {
                super.onClick(v);
            }
            if (wasPlaying) {
                hideControlsLater();
            }
        }
    }

    /**
     * Return true when the view was handled; false passes the click to super.onClick.
     */
    protected abstract boolean onControlClick(View v);

    /**
     * Empty hook for subclasses that have a selection control.
     */
    protected void hideSelectionControl() {
    }

    protected void hideVolumeControl() {
        volumeButton.setSelected(false);
        volumeControl.setVisibility(View.GONE);
    }

    /**
     * Stores the player position in the session-held state; called from onPause and when a full
     * title is closed with back.
     */
    protected void savePosition() {
        this.getPlaybackState().position = this.getCurrentPosition();
    }

    /* gui control */
    protected void hideControlsLater() {
        scheduleHideControls(CONTROLS_HIDE_DELAY);
    }

    /**
     * Fades both bars in and unlocks touches only if they are hidden, then always restarts the
     * hide timer.
     */
    protected void showControls() {
        if (!isControlsVisible()) {
            updatePlayPauseIcon();
            fadeControl(bottomBar, true);
            fadeControl(topBar, true);
            locked = false;
        }
        hideControlsLater();
    }

    protected void cancelHide() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Clamps to [1, duration] ms, moves the bar at once, pauses and records the target;
     * seekRunnable performs the seek after SEEK_START_DELAY. At 4000 ms a rewind asks for -6000,
     * which becomes 1.
     */
    protected void seekTo(int position) {
        Logger.info("SEEK TO: " + position);
        cancelHide();
        position = Math.min(Math.max(position, 1), getDuration());
        // fromUser false passes the seeking guard in updateProgressDisplay, so the bar jumps to
        // the target even during a pending seek.
        updateProgressDisplay(position, false);
        pauseForSeek();
        currentPosition = position;
        // A pending seek is pushed back another delay and retargeted, so rapid taps produce one
        // seek to the last target.
        if (seeking) {
            Logger.info("Already seeking, seek to " + position + " later.");
            showControls();
            handler.removeCallbacks(seekRunnable);
            handler.postDelayed(seekRunnable, SEEK_START_DELAY);
        } else {
            Logger.info("Seek to position in ms: " + position);
            seeking = true;
            handler.postDelayed(seekRunnable, SEEK_START_DELAY);
        }
    }

    @Override
    public void onShowRequested() {
        super.onShowRequested();
        seekingByUser = false;
        if (isPlayerReady()) {
            if (getPlaybackState().isPrepared()) {
                updateProgressDisplay(getCurrentPosition(), true);
            }
        }
    }

    @Override
    public void onPublicAnnouncementStateChanged(boolean announcement) {
        super.onPublicAnnouncementStateChanged(announcement);
        // While paOn is set, the exit dialog is hidden and playback paused. The dialog is
        // shown again afterwards instead of resuming.
        if (AppSession.getInstance().paOn) {
            if (this.isDialogShown()) {
                ExitConfirmDialogFragment dialog = this.findFragment(ExitConfirmDialogFragment.class);
                if (dialog.getDialog() != null) {
                    dialog.getDialog().hide();
                }
            }
            // pausedByPa is set only if the user had not paused, so the end of the announcement
            // resumes only what the announcement itself stopped.
            pausePlayback();
            if (!getPlaybackState().pausedByUser) {
                getPlaybackState().pausedByPa = true;
            }
            seekingByUser = false;
            if (isPlayerReady()) {
                if (getPlaybackState().isPrepared()) {
                    updateProgressDisplay(getCurrentPosition(), true);
                }
            }
        } else {
            if (this.isDialogShown()) {
                ExitConfirmDialogFragment dialog = this.findFragment(ExitConfirmDialogFragment.class);

                if (dialog.getDialog() != null) {
                    dialog.getDialog().show();
                }
            }
            else if (getPlaybackState().isPrepared() && getPlaybackState().pausedByPa) {
                resumePlayback();
            }
            // Cleared in both branches, so after a dialog the resume comes from
            // onDialogNegativeClick instead.
            getPlaybackState().pausedByPa = false;
            updatePlayPauseIcon();
        }
    }

    /**
     * Fits the video inside the screen with its aspect ratio, anchored top-left: a wider screen
     * narrows right, otherwise bottom shrinks. For a 1920x1200 screen and 1920x800 video, 1.6 is
     * not above 2.4, so bottom = 800 * 1920 / 1920 + 0.5, truncated to 800, giving 1920x800.
     */
    protected Rect computeVideoRect(int screenWidth, int screenHeight, int videoWidth, int videoHeight) {
        // initialize the rect for max. size of window
        Rect displayRect = new Rect(0, 0, screenWidth, screenHeight);
        Logger.info("Screen = " + screenWidth + " x " + screenHeight);

        double screenRatio = (double) screenWidth / screenHeight;
        double videoRatio = (double) videoWidth / videoHeight;

        if (screenRatio > videoRatio) {
            // if actual screen ratio bigger than even desired video ratio, video height will be bounding dimension
            displayRect.right = (int) ((videoWidth * ((double) screenHeight / videoHeight)) + 0.5);
        } else {
            // otherwise video width will be bounding dimension
            displayRect.bottom = (int) ((videoHeight * ((double) screenWidth / videoWidth)) + 0.5);
        }

        Logger.info("Screen, resized to correct aspect ratio = " + displayRect.width() + " x " + displayRect.height());
        return displayRect;
    }

    /**
     * Always reports audio as playing to the parent activity, whatever the player state.
     */
    @Override
    protected boolean isAudioPlaying() {
        return true;
    }

    /**
     * Called once a surface exists while resumed, either from surfaceCreated or from onResume
     * after a surface came back during a pause.
     */
    protected abstract void onSurfaceReady();

    protected abstract void initExtraViews();

    /**
     * Any bar drag shows the controls; only the progress bar enters drag mode, which stops
     * fromUser refreshes from moving its thumb.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        showControls();
        if (bar.getId() == R.id.rw_mediacontroller_progress) {
            seekingByUser = true;
        }
    }

    /**
     * Maps the progress bar value back to milliseconds in long arithmetic, so progress 500 of max
     * 1000 on a 7200000 ms title seeks to 3600000 without int overflow. Returns early, without
     * rescheduling the hide, if not yet prepared. The volume bar stores and applies its level.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar.getId() == R.id.rw_mediacontroller_progress) {
            seekingByUser = false;

            if (!getPlaybackState().isPrepared()) {
                return;
            }

            long pos = (long) getDuration() * bar.getProgress() / bar.getMax();
            seekTo((int) pos);
        } else if (bar.getId() == R.id.rw_volume_bar) {
            AppSession.getInstance().volume = volumeSeekBar.getProgress();
            setVolume(AppSession.getInstance().volume, false);
        }
        hideControlsLater();
    }

    /**
     * Before preparation every progress change, including programmatic ones, is stored as the
     * saved position. Once prepared, only user drags refresh the time text; the seek waits for
     * release. User volume drags apply at once, dropping the pending volume sync first.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.rw_mediacontroller_progress) {
            if (!getPlaybackState().isPrepared()) {
                getPlaybackState().position = progress;
            } else if (fromUser) {
                cancelHide();
                updateTimeText(progress);
            }
        } else if (seekBar.getId() == R.id.rw_volume_bar) {
            if (fromUser) {
                handler.removeCallbacks(volumeRunnable);
                cancelHide();
                AppSession.getInstance().volume = progress;
                setVolume(AppSession.getInstance().volume, false);
            }
        }
    }

    /**
     * Skips when the player is not ready, and skips fromUser refreshes during a pending seek or
     * drag so the bar does not jump back. The bar is set ahead of the position by a fraction of
     * the duration that starts at 0.003 and shrinks with progress by the resource integer times
     * 0.001; at position 0 on a 7200000 ms title that is 21600 ms.
     */
    protected void updateProgressDisplay(int currentPosition, boolean fromUser) {

        if (!isPlayerReady() || (fromUser && (seeking || seekingByUser))) {
            return;
        }

        int duration = getDuration();
        if (progressSeekBar != null && duration > 0) {

            updateSeekThumb(currentPosition);

            float pixelOffsetProgress = getResources().getInteger(R.integer.rw_video_progress_bar_offset)
                    * 1f * 0.001f * ((float) currentPosition / duration);
            float progressPercentage = 0.003f - pixelOffsetProgress;
            progressSeekBar.setProgress((int) (currentPosition + (progressPercentage * duration)));
        }
        updateTimeText(currentPosition);
    }

    /**
     * Window features are requested before setContentView, as the platform needs. The extras,
     * movieId above all, are read before any getPlaybackState call because the state is bound to
     * movieId on first access.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info("onCreate");
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.rw_activity_video_player);
        movieId = getIntent().getStringExtra("KEY_INTENT_MOVIE_ID");
        movieToken = getIntent().getStringExtra("KEY_INTENT_MOVIE_TOKEN");
        movieTicket = getIntent().getStringExtra("KEY_INTENT_MOVIE_TICKET");
        movieServer = getIntent().getStringExtra("KEY_INTENT_MOVIE_SERVER");

        isProtected = getIntent().getBooleanExtra("KEY_INTENT_IS_PROTECTED", false);
        isTrailer = getIntent().getBooleanExtra("KEY_INTENT_IS_TRAILER", false);
        isEpisode = getIntent().getBooleanExtra("KEY_INTENT_IS_EPISODE", false);
        season = getIntent().getStringExtra("KEY_INTENT_MOVIE_SEASON");
        title = getIntent().getStringExtra("KEY_INTENT_MOVIE_TITLE");
        String episode = getIntent().getStringExtra("KEY_INTENT_MOVIE_EPISODE");

        initViews();
        setTitleText(title, episode, season);
        createRunnables();
    }

    /**
     * Joins title, ": season" and " - episode", skipping empty parts, and bolds everything before
     * the episode. Title Alpha, season S1 and episode E2 give "Alpha: S1 - E2" with "Alpha: S1 - "
     * bold; without an episode all text is bold; with all parts empty start stays 0 and nothing is
     * bold.
     */
    protected void setTitleText(String title, String episode, String season) {
        final StringBuilder builder = new StringBuilder();
        int start = 0;

        if (!TextUtils.isEmpty(title)) {
            builder.append(title);
            start = builder.length();
        }

        if (!TextUtils.isEmpty(season)) {
            builder.append(": ").append(season);
            start = builder.length();
        }

        if (!TextUtils.isEmpty(episode)) {
            builder.append(" - ");
            start = builder.length();
            builder.append(episode);
        }

        final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD); // Span to make text bold
        SpannableStringBuilder sb = new SpannableStringBuilder(builder);
        sb.setSpan(boldSpan, 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE); // make text bold
        titleText.setText(sb, TextView.BufferType.SPANNABLE);
    }

    /**
     * Copies the current system music volume into the session and starts the periodic volume sync
     * that onStop cancels.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AppSession.getInstance().volume = AppSession.getInstance().getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
        handler.postDelayed(volumeRunnable, VOLUME_REFRESH_DELAY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus counts only if a change arrived since the last pause and it was not a loss;
        // otherwise hasFocus is false and startPlayback waits for onWindowFocusChanged.
        hasFocus = focusChangePending && !focusLost;
        focusChangePending = false;

        attachListeners();
        volumeSeekBar.setMax(AppSession.getInstance().getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(AppSession.getInstance().volume);
        paused = false;

        // A surface that came back while paused is handed to the subclass now.
        if (recreatedSurface) {
            recreatedSurface = false;
            onSurfaceReady();
        }
        // Restarts only if playback was running at onPause, no dialog is up, entertainment is on
        // and no announcement is active.
        if (isPlayerReady() && !isDialogShown()) {
            if (getPlaybackState().lastState == PlaybackState.PLAYING) {
                if (AppSession.getInstance().entertainmentOn && !AppSession.getInstance().paOn) {
                    getPlaybackState().currentState = PlaybackState.PLAYING;
                    startPlayback();
                    updatePlayPauseIcon();
                }
            }
        }
        // lastState is consumed once prepared, so a later resume does not act on it again.
        if (getPlaybackState().isPrepared()) {
            getPlaybackState().lastState = PlaybackState.UNDEFINED;
        }
    }

    /**
     * If the surface is already gone the player is released instead. Otherwise the position is
     * saved and lastState records what onResume should restore; a pause caused by an announcement
     * counts as playing so it resumes afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info("onPause, destroyInOnPaused = " + destroyLater);
        removeListeners();
        paused = true;
        resumeOnFocus = false;

        if (destroyLater) {
            stopPlayer(false);
            Logger.info("stopPlayer called in onPause method in BasePlayerActivity");
            destroyLater = false;
        } else {
            if (isPlayerReady()) {
                savePosition();
                if (isPlaying()) {
                    getPlaybackState().lastState = PlaybackState.PLAYING;
                    getPlaybackState().currentState = PlaybackState.PAUSED;
                    pausePlayer();
                    // This pause comes from the lifecycle rather than the controls, so
                    // pausedByController is cleared.
                    pausedByController = false;
                } else if (getPlaybackState().pausedByPa) {
                    getPlaybackState().lastState = PlaybackState.PLAYING;
                } else if (getPlaybackState().isPaused()) {
                    getPlaybackState().lastState = PlaybackState.PAUSED;
                }
            }
            focusChangePending = false;
        }
    }

    /**
     * Stops the volume sync started in onStart.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacks(volumeRunnable);
        super.onStop();
    }

    /**
     * Resets both states on the state object held by the session, so a new player screen does not
     * inherit them.
     */
    @Override
    protected void onDestroy() {
        Logger.info("onDestroy");
        getPlaybackState().currentState = PlaybackState.UNDEFINED;
        getPlaybackState().lastState = PlaybackState.UNDEFINED;
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info("surfaceCreated, holder=" + holder);
        // A surface arriving while a deferred release is pending but not paused is dropped without
        // setting recreatedSurface.
        if (destroyLater || paused) {
            Logger.warn("WARNING: Ignoring surfaceCreated call: destroyLater = " + destroyLater + ", isPaused = " + paused);
            // The player is released by onPause, or already was; a surface back while paused
            // gets its player in onResume.
            if (paused) {
                recreatedSurface = true;
            }
            return;
        }
        onSurfaceReady();
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info("surfaceChanged, holder=" + holder + ", format=" + format + ", width=" + width + ", height=" + height);
    }

    /**
     * Cancels a running preparation, then releases at once if already paused, or sets destroyLater
     * so onPause releases instead of saving state.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("surfaceDestroyed, holder=" + holder);
        cancelLoadTask();

        if (paused) {
            Logger.info("stopPlayer called in surfaceDestroyed method");
            stopPlayer(false);
        } else {
            Logger.warn("WARNING: Delaying destruction of the media player until onPause is called");
            destroyLater = true;
        }
    }

    /**
     * While locked every touch is consumed unhandled. Each touch cancels the hide timer. Buttons
     * act on ACTION_UP using bounds captured on ACTION_DOWN, where lifting outside only
     * reschedules hiding; background and subtitle taps toggle the controls; unknown views and
     * actions return false.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!locked) {
            boolean consumed = true;
            
            cancelHide();
            
            if (v.getId() == R.id.rw_rew) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        // Bounds are in parent coordinates, so the up position is shifted by the
                        // view's left and top before the test.
                        rewBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        
                        if (rewBounds != null) {
                            if (!rewBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                hideControlsLater();
                                break;
                            }
                        }
                        
                        // During a pending seek rewind steps back from its target: three quick
                        // taps from 60000 ms end at 30000 ms, not 50000, since the player is
                        // paused and its position unchanged.
                        if (seeking) {
                            seekTo(currentPosition - REWIND_STEP);
                            break;
                        }
                        
                        seekTo(this.getCurrentPosition() - REWIND_STEP);
                        
                        break;
                    default:
                        consumed = false;
                        break;
                }
            } else if (v.getId() == R.id.rw_pause) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        pauseBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        
                        if (pauseBounds != null) {
                            if (!pauseBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                hideControlsLater();
                                break;
                            }
                        }
                        
                        togglePlayPause();
                        
                        break;
                    default:
                        consumed = false;
                        break;
                }
            } else if (v.getId() == R.id.rw_close) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.5f);
                        closeBounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        
                        if (closeBounds != null) {
                            if (!closeBounds.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                                hideControlsLater();
                                break;
                            }
                        }
                        // Close acts only once the player is ready and goes through onBackPressed,
                        // so the exit confirmation appears.
                        if (this.isPlayerReady()) {
                            this.onBackPressed();
                        }
                        
                        break;
                    default:
                        consumed = false;
                        break;
                }
            } else if (v.getId() == R.id.rw_volume_control) {
                // Touches on the volume panel only restart the hide timer and stay consumed.
                hideControlsLater();
            } else if ((v.getId() == R.id.rw_backgroundArea) || (v.getId() == R.id.rw_subtitle_view)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isControlsVisible()) {
                            // Visible controls hide at once; hidden ones fade in.
                            scheduleHideControls(CONTROLS_HIDE_DELAY_NONE);
                        } else {
                            showControls();
                        }
                        break;
                    default:
                        consumed = false;
                        break;
                }
            } else {
                consumed = false;
            }
    
            return consumed;
        } else {
            return true;
        }
    }

    /**
     * Marks a pending change for onResume. A loss clears hasFocus; a gain while unfocused starts
     * any deferred playback, and a gain while already focused changes nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        focusChangePending = true;

        if (!hasFocus) {
            focusLost = true;
            this.hasFocus = false;
        } else if (!this.hasFocus) {
            this.hasFocus = true;
            focusLost = false;

            if (resumeOnFocus) {
                startPlayer();
            }

            resumeOnFocus = false;
        }
    }

    /**
     * The percentage form resets the counter to 0, the other shows only the label; hiding uses
     * INVISIBLE rather than GONE, so the layout keeps its space.
     */
    protected void setLoadingVisible(boolean visible, boolean percentage) {
        if (progressLayout != null) {
            if (percentage) {
                showLoadingProgress(0);
            } else {
                showLoading();
            }
            progressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }


    @SuppressLint("SetTextI18n")
    protected void showLoadingProgress(int percent) {
        if (progressText != null) {
            if (percent < 0) {
                progressText.setText(getResources().getString(R.string.rw_loading));
                if (downloadProgressText != null) {
                    downloadProgressText.setText("");
                }
            } else {
                progressText.setText(getResources().getString(R.string.rw_loading));
                if (downloadProgressText != null) {
                    downloadProgressText.setText(Integer.toString(percent));
                }
            }
        }
    }

    protected void setProgressVisible(boolean visible) {
        // Always uses the percentage form, so hiding also resets the number to 0.
        setLoadingVisible(visible, true);
    }

    /**
     * Hides the controls at once, releases the player and marks STOPPED; complete also drops the
     * session state for this movie. The release paths in onPause and surfaceDestroyed pass false,
     * keeping the saved state.
     */
    protected void stopPlayer(boolean complete) {
        Logger.info("*** stopPlayer ***       onFinish = " + complete);
        scheduleHideControls(CONTROLS_HIDE_DELAY_NONE);
        releasePlayer();
        getPlaybackState().currentState = PlaybackState.STOPPED;
        updatePlayPauseIcon();
        if (complete) {
            AppSession.getInstance().clearVideoPlaybackState(movieId);
        }
        videoSurface.setKeepScreenOn(false);
    }

    @Override
    public void onBackPressed() {
        Logger.info("onBackPressed");
        if (canLeaveScreen()) {
            // The exit is confirmed first; its positive button comes back here while it is shown.
            if (!exitConfirmShown) {
                exitConfirmShown = true;
                pausePlayback();
                showDialogFragment(ExitConfirmDialogFragment.class);
                return;
            }
            // Full titles keep their position for the next open; trailers and episodes drop their
            // state instead.
            AppSession.getInstance().getMedia().clear();
            if (!isTrailer && !isEpisode) {
                this.savePosition();
            } else {
                AppSession.getInstance().clearVideoPlaybackState(movieId);
            }
            canSaveState = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog) {
        super.onDialogPositiveClick(dialog);
        if (dialog instanceof MessageDialogFragment) {
            finish();
        } else if (dialog instanceof ExitConfirmDialogFragment) {
            onBackPressed();
        }
    }

    @Override
    public void onDialogNegativeClick(android.support.v4.app.DialogFragment dialog) {
        super.onDialogNegativeClick(dialog);
        if (dialog instanceof ExitConfirmDialogFragment) {
            dialog.dismiss();
            exitConfirmShown = false;
            if (isPlayerReady()) {
                if (this.getPlaybackState().isPrepared()) {
                    if (AppSession.getInstance().entertainmentOn && !AppSession.getInstance().paOn) {
                        getPlaybackState().currentState = PlaybackState.PLAYING;
                        startPlayback();
                        updatePlayPauseIcon();
                    }
                }
            }
        }
    }

}
